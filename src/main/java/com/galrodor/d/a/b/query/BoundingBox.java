/*
 * Integer box with minimum and maximum corners for tile queries; a new box has every field at
 * Integer.MIN_VALUE, which marks it invalid until filled.
 */
package com.galrodor.d.a.b.query;

/**
 * 2D tiled quadtree bounding box 
 *
 */
public class BoundingBox
{
	public int minX=0, minY=0, maxX=0, maxY=0;
	
	public BoundingBox()
	{
		// invalid by default
		minX = Integer.MIN_VALUE;
		minY = Integer.MIN_VALUE;
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
	}
	
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append('(').append( minX ).append( ',' ).append( minY ).append( ')' );
		b.append( " -> " );
		b.append('(').append( maxX ).append( ',' ).append( maxY ).append( ')' );
		return b.toString();
	}
}
