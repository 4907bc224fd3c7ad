/*
 * Takes the next matching leaf from the traversal, loads its bytes into the caller's buffer and
 * returns their source position, or -1 when the search ends or the read fails.
 */
package com.galrodor.d.a.b.query.tile;

import com.galrodor.log.Log2;
import com.galrodor.d.a.b.query.BoundingBox;
import com.galrodor.d.a.b.query.RangeReader;
import com.galrodor.map.data.common.BinaryReader;

class TileRangeReader extends TileTraversal implements RangeReader
{
	public TileRangeReader( int[] filter, BaseRecord reader )
	{
		super( filter, reader );
	}
	
	@Override
	public long readRange( BinaryReader buffer, BoundingBox bounds )
	{
		SearchItem item = nextItem( bounds );
		
		if( item != null )
		{
			try
			{
				reader.source.seek( item.position );
				buffer.load( reader.source, item.delta );
				return( item.position );
			}
			catch( Exception ex )
			{
				Log2.errorWithCause( "could not read from " + reader.source, ex );
			}
		}
		
		return( -1 );
	}
}
