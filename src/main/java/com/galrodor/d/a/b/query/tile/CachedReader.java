/*
 * Reads the blocks of a tile tree from an input source and decodes them into TileData, optionally
 * through an LruCache. open must run first: it stores the source and the root position and records
 * the source length used to bound tile lengths. getTile counts requests and cache hits and falls
 * back to readTile, which decodes boxes relative to a caller-given origin. Read and decode
 * failures are logged and give null.
 */
package com.galrodor.d.a.b.query.tile;

import com.galrodor.log.Log2;
import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.io.InputSource2;

public class CachedReader
{
	protected InputSource2 source = null;
	protected int pageId = 0;
	protected int pageIndex = 0;
	/**
	 * TileTraversal checks this flag when it chooses the decode origin.
	 */
	protected boolean readOnly = false;
	protected int dataSize = 0;
	
	protected LruCache lruCache = null;
	protected int readCount = 0;
	protected int hitCount = 0;
	
	public CachedReader()
	{
	}
	
	public CachedReader( InputSource2 source, int pageId ) throws Exception
	{
		open( source, pageId );
	}
	
	public void setCache( LruCache cache )
	{
		this.lruCache = cache;
	}
	
	public void open( InputSource2 source, int pageId )
	{
		this.source = source;
		this.pageId = pageId;
		
		dataSize = source.length();
		pageIndex = pageId;
	}
	
	public InputSource2 getSource()
	{
		return( source );
	}
	
	public int getReadCount()
	{
		return( readCount );
	}
	
	public int getHitCount()
	{
		return( hitCount );
	}
	
	/*
	 * structure of tile block:
	 * 
	 *   var-int    payload length
	 *   boolean    leaf node
	 *   int        tile count
	 *   per tile, var-ints: minX, minY (relative to prevX/prevY),
	 *              width, height, data size
	 */
	protected TileData readTile( int bPosition, int prevX, int prevY )
	{
		// Pooled buffer; each return path below releases it.
		BinaryReader buffer = BinaryReader.obtain();
		int length = 0;
		int end = 0;
		
		try
		{
			source.seek( bPosition );
		
			// get length first
			buffer.load( source, 5 );
			// The length prefix is a big-endian var-int of at most five bytes, e.g. 0x81 0x05
			// gives (1<<7)|5 = 133.
			int pos = 0;
			byte b = 0;
			do {
				if( pos >= 5 )
					throw new IllegalStateException( "invalid tile length at " + bPosition );
				b = buffer.bytes[pos++];
				length = ( length << 7 ) | ( b & 0x7F );
			}while( ( b & 0x80 ) == 0x80 );
			buffer.pos = pos;
			
			// The long cast keeps prefix plus length from overflowing before the check against the
			// bytes left after bPosition.
			if( length < 0 || (long)length + pos > (long)dataSize - bPosition )
				throw new IllegalStateException( "invalid tile length " + length + " at " + bPosition );
			end = length+pos;
			
			// read complete tile
			buffer.reserve( end );
			// The first five bytes are already loaded, so only end-5 more bytes are read.
			source.read( buffer.bytes, 5, end-5 );
		}
		catch( Exception ex )
		{
			Log2.errorWithCause( "failed to read from " + source, ex );
			buffer.release();
			return( null );
		}
		
		// data read, decode on the fly
		TileData tile = null;
		try
		{
			boolean flag = buffer.readBoolean();
			// With 100 bytes left after the count, the check below allows at most 20 entries.
			int count = buffer.readInt();
			// every tile entry takes at least five bytes
			if( count < 0 || count > ( end - buffer.pos ) / 5 )
				throw new IllegalStateException( "invalid tile count " + count + " at " + bPosition );
			tile = new TileData( count, flag );
			// Source position after the block, used by TileTraversal as the first entry's data
			// position.
			tile.generation = source.position();

			byte[] data = buffer.bytes;
			// Each byte read is bounds-checked, so a block that ends mid-entry fails with
			// truncatedTile.
			int offset = buffer.pos;
			for( int i=0; i<count; i++ )
			{
				int value = 0;
				byte b;
				do {
					if( offset >= end )
						throw truncatedTile( bPosition );
					b = data[offset++];
					value = ( value << 7 ) | ( b & 0x7F );
				}while( ( b & 0x80 ) == 0x80 );
				tile.minXs[i] = value + prevX;
				
				value = 0;
				do {
					if( offset >= end )
						throw truncatedTile( bPosition );
					b = data[offset++];
					value = ( value << 7 ) | ( b & 0x7F );
				}while( ( b & 0x80 ) == 0x80 );
				tile.minYs[i] = value + prevY;
				
				value = 0;
				do {
					if( offset >= end )
						throw truncatedTile( bPosition );
					b = data[offset++];
					value = ( value << 7 ) | ( b & 0x7F );
				}while( ( b & 0x80 ) == 0x80 );
				// Width is added to the decoded minimum, e.g. minX 210 and width 15 give maxX 225.
				tile.maxXs[i] = value + tile.minXs[i];
				
				value = 0;
				do {
					if( offset >= end )
						throw truncatedTile( bPosition );
					b = data[offset++];
					value = ( value << 7 ) | ( b & 0x7F );
				}while( ( b & 0x80 ) == 0x80 );
				tile.maxYs[i] = value + tile.minYs[i];
				
				value = 0;
				do {
					if( offset >= end )
						throw truncatedTile( bPosition );
					b = data[offset++];
					value = ( value << 7 ) | ( b & 0x7F );
				}while( ( b & 0x80 ) == 0x80 );
				tile.values[i] = value;
			}
		}
		catch( Exception ex )
		{
			Log2.errorWithCause( "failed to decode tile from " + source, ex );
			buffer.release();
			return( null );
		}

		buffer.release();
		return( tile );
	}
	
	private static IllegalStateException truncatedTile( int bPosition )
	{
		return( new IllegalStateException( "truncated tile at " + bPosition ) );
	}

	protected TileData getTile( int bPosition, int prevX, int prevY )
	{
		readCount++;
		
		if( lruCache != null )
		{
			TileData tile = lruCache.get( bPosition );
			if( tile != null )
			{
				hitCount++;
				// A hit is put again so the tile enters the spare map and survives the next swap.
				lruCache.put( bPosition, tile );
				return( tile );
			}
		}
		
		TileData data = readTile( bPosition, prevX, prevY );		
		if( data != null )
		{
			if( lruCache != null )
			{
				lruCache.put( bPosition, data );
			}
			return( data );
		}

		// Failed reads are not cached, so a later request reads the source again.
		return( null );
	}
	
	public void resetCounters()
	{
		readCount = 0;
		hitCount = 0;
	}
}
