package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;

/**
 * conversion interface to convert shape objects into bounding boxes 
 */
public interface Shape
{
	/**
	 * Writes this shape's bounds into the caller's envelope instead of returning a new box.
	 */
	public void toEnvelope( BoundingBox envelope );
}
