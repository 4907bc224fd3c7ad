/*
 * Decoded tile block: parallel arrays of absolute boxes and data sizes, with a leaf flag and the
 * first entry's data position.
 */
package com.galrodor.d.a.b.query.tile;

class TileData
{
	boolean leaf = false;
	int count = 0;
	int generation = 0;
	int minXs[] = null;
	int minYs[] = null;
	int maxXs[] = null;
	int maxYs[] = null;
	int values[] = null;
	
	TileData( int count, boolean leaf )
	{
		this.count = count;
		this.leaf = leaf;

		minXs = new int[count];
		minYs = new int[count];
		maxXs = new int[count];
		maxYs = new int[count];
		values = new int[count];
	}
}
