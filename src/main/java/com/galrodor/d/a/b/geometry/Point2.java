/*
 * Single 2D location used as a shape; its envelope is a zero-sized box at the point's x and y.
 */
package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.Location2;

/**
 * 2D extension of point implementing Shape interface
 *
 */
public class Point2 extends Location2 implements Shape
{
	public Point2()
	{
		super();
	}
	
	public Point2( double x, double y )
	{
		super();
		this.x = x;
		this.y = y;
	}

	public void toEnvelope( BoundingBox envelope )
	{
		envelope.minX = x;
		envelope.minY = y;
		envelope.width = 0;
		envelope.height = 0;
	}
}
