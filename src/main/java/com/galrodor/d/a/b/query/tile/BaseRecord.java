/*
 * Cached tile reader whose createSearch returns a TileRangeReader that walks this record's tile
 * tree with the given filter envelopes.
 */
package com.galrodor.d.a.b.query.tile;

import com.galrodor.d.a.b.query.RangeReader;
import com.galrodor.d.a.c.io.InputSource2;

public class BaseRecord extends CachedReader
{
	public BaseRecord()
	{
	}
	
	public BaseRecord( InputSource2 source, int bPosition ) throws Exception
	{
		super( source, bPosition );
	}
	
	public RangeReader createSearch( int[] filter )
	{
		return( new TileRangeReader( filter, this ) );
	}
}
