/*
 * 3D coordinate path used as a shape; the first toEnvelope call, seen as a negative maxX, stores
 * its envelope from computeBounds.
 */
package com.galrodor.d.a.b.geometry;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.CoordPath3D;

public class Shape3D extends CoordPath3D implements Shape
{
	protected double minX = 0, minY = 0, width = 0, maxX = -1, maxY = -1, scaleFactor = -1;
	
	public void toEnvelope( BoundingBox envelope )
	{
		if( this.maxX < 0 )
		{
			envelope.reset();
			computeBounds( envelope );
			this.minX = envelope.minX;
			this.minY = envelope.minY;
			// maxX and maxY store width and height.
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
