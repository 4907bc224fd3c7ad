/*
 * Line shape over a point path whose envelope is cached: the first toEnvelope call computes it
 * with expandBounds, later calls copy the stored values, and each addCommand sets maxX to -1 to
 * force a recompute.
 */
package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.Location2;
import com.galrodor.geo.PointPath;

/**
 * Line out of {@linkplain Location2}s implementing Shape interface 
 *
 */
public class LineShape extends PointPath implements Shape
{
	protected double minX = 0, minY = 0, maxX = -1, maxY = -1;

	@Override
	public int addCommand( byte command, Location2 point )
	{
		maxX = -1;
		return( super.addCommand( command, point ) );
	}

	public void toEnvelope( BoundingBox envelope )
	{
		if( this.maxX < 0 )
		{
			envelope.reset();
			expandBounds( envelope );
			this.minX = envelope.minX;
			this.minY = envelope.minY;
			// The maxX and maxY slots hold the envelope's width and height.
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
