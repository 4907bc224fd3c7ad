/*
 * Shape with no geometry: its envelope is just a reset bounding box, shared through one instance.
 */
package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;

/**
 * ignore shape, no geometry 
 *
 */
public class EmptyShape implements Shape
{
	public static final EmptyShape INSTANCE = new EmptyShape(); 
	
	public void toEnvelope( BoundingBox envelope )
	{
		envelope.reset();
	}
}
