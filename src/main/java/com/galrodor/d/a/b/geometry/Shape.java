package com.galrodor.d.a.b.geometry;

import com.galrodor.map.data.geo.Envelope;

/**
 * conversion interface to convert shape objects into bounding boxes 
 */
public interface Shape
{
	public void toEnvelope( Envelope envelope );
}
