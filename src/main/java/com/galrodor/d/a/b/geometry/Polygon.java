/*
 * Coordinate-path polygon with a cached envelope: toEnvelope runs computeBounds while maxX is
 * negative, and otherwise copies the stored values, which setBounds can preset.
 */
package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.CoordPath;

/**
 * Polygon shape implements Shape interface 
 *
 */
public class Polygon extends CoordPath implements Shape
{
	protected double minX = 0, minY = 0, maxX = -1, maxY = -1;
	
	/**
	 * toEnvelope copies maxX and maxY into the envelope's width and height, and a negative maxX
	 * leaves the cache unset.
	 */
	public void setBounds( double minX, double minY, double maxX, double maxY )
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public void toEnvelope( BoundingBox envelope )
	{
		if( this.maxX < 0 )
		{
			envelope.reset();
			computeBounds( envelope );
			this.minX = envelope.minX;
			this.minY = envelope.minY;
			this.maxX = envelope.width;
			this.maxY = envelope.height;	
		}
		else
		{
			envelope.minX = minX;
			envelope.minY = minY;
			envelope.width = maxX;
			envelope.height = maxY;
		}
	}
}
