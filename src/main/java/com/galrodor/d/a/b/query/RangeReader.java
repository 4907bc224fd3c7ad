package com.galrodor.d.a.b.query;

import com.galrodor.map.data.common.BinaryReader;

/**
 * Each call yields the next matching range; a negative result ends the sequence.
 */
public interface RangeReader
{
	/**
	 * @return position in input file from which data was read, <0 if none
	 */
	public long readRange( BinaryReader reader, BoundingBox bounds );
}
