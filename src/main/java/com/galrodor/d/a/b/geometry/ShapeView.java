package com.galrodor.d.a.b.geometry;

import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.codec.VarintCodec;
import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.CoordPath;

/**
 * shape encoder/decoder, coordinates quantized by scale and stored as var-ints:
 * 
 *   signed   min-x
 *   signed   min-y
 *   unsigned width
 *   unsigned height
 *   unsigned point count
 *   per run of equal commands: command byte (0x80 set and unsigned run length
 *   following if the run has more than one point), then per point the signed
 *   x and y delta to the previous point
 * 
 * var-ints hold 7 bits per byte, 0x80 marks a following byte; signed values
 * keep the sign in the lowest bit.
 */
public class ShapeView extends BinaryReader implements Shape
{
	public double scale = 1.0;
	
	public ShapeView()
	{
	}
	
	public ShapeView( double scale, CoordPath path )
	{
		encode( scale, path );
	}
	
	/**
	 * Encode path to shape view, coordinates are quantized by scale.
	 * 
	 * @param scale
	 * @param path
	 */
	public void encode( double scale, CoordPath path )
	{
		reset();
		
		this.scale = scale;
		
		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;
		for( int i=0; i < path.count; i++ )
		{
			double x = path.xs[i];
			double y = path.ys[i];
			if( x < left )
				left = x;
			if( y < top )
				top = y;
			if( x > right )
				right = x;
			if( y > bottom )
				bottom = y;
		}
		
		// write point data
		int prevX = (int)(left / scale);
		int prevY = (int)(top / scale);
		// The minimum corner seeds prevX/prevY, so the first point's delta is relative to it.
		VarintCodec.writeSigned( this, prevX );
		VarintCodec.writeSigned( this, prevY );
		// (int) truncates toward zero, e.g. left 0.4, right 3.7, scale 1 give min 0 and width 3.
		VarintCodec.writeUnsigned( this, (int)(right / scale) - prevX );
		VarintCodec.writeUnsigned( this, (int)(bottom / scale) - prevY );
		VarintCodec.writeUnsigned( this, path.count );
		
		for( int x = 0, cx = 0; x < path.count; x++ )
		{
			if( x == cx )
			{
				// look ahead to find run of equal commands
				byte command = path.commands[x];
				// cx stops at the first differing command; a header is written only where x == cx,
				// at the start of a run.
				for( cx = x + 1; ( cx < path.count && path.commands[cx] == command ); cx++ )
				{
				}
				
				// E.g. commands A,A,A,B are written as A|0x80, run length 3, three deltas, then B
				// and one delta.
				if( cx != x + 1 )
				{
					// write expanded polyline
					writeByte( command | 0x80 );
					VarintCodec.writeUnsigned( this, (cx - x) );
				}
				else
				{
					// write single point
					writeByte( command );
				}
			}
			
			// Each point is quantized on its own and stored as a delta from the previous quantized
			// point, so rounding doesn't build up.
			int xx = (int)(path.xs[x] / scale);
			int yy = (int)(path.ys[x] / scale);
			
			VarintCodec.writeSigned( this, xx - prevX );
			VarintCodec.writeSigned( this, yy - prevY );
			
			prevX = xx;
			prevY = yy;
		}

		finish();
	}
	
	public void toEnvelope( BoundingBox envelope )
	{
		// read back raw data
		int a, b;
		int minX = 0, minY = 0, width = 0, height = 0;
		
		// min-x
		this.pos = 0;
		// Decoding always starts at byte 0; the first byte holds the highest 7 bits.
		a = 0;
		do {
			b = this.bytes[this.pos++];
			a = (a << 7) | (b & 0x7f);
		}while( (b & 0x80) == 0x80 );
		// lowest bit holds the sign
		minX = (a & 0x1)!=0x1? (a >>> 1) : ~(a >>> 1);

		// min-y
		a = 0;
		do {
			b = this.bytes[this.pos++];
			a = (a << 7) | (b & 0x7f);
		}while( (b & 0x80) == 0x80 );
		// Even a gives a/2 and odd a gives ~(a/2); e.g. 5 decodes to -3 and 4 to 2.
		minY = (a & 0x1)!=0x1? (a >>> 1) : ~(a >>> 1);

		// width
		a = 0;
		do {
			b = this.bytes[this.pos++];
			a = (a << 7) | (b & 0x7f);
		}while( (b & 0x80) == 0x80 );
		width = a;
		
		// height
		a = 0;
		do {
			b = this.bytes[this.pos++];
			a = (a << 7) | (b & 0x7f);
		}while( (b & 0x80) == 0x80 );
		height = a;

		// Uses this.scale, which must be the scale the bytes were encoded with; the far edge is
		// pushed one quantum past the stored width.
		envelope.minX = minX*this.scale;
		envelope.minY = minY*this.scale;
		envelope.width = (minX+width+1)*this.scale-envelope.minX;
		envelope.height = (minY+height+1)*this.scale-envelope.minY;
	}
}
