/*
 * Two-map cache: get reads only the active map, put adds to the spare map until capacity entries
 * are counted, and swap exchanges the maps and resets that count.
 */
package com.galrodor.d.a.b.query.tile;

import com.galrodor.map.engine.util.collection.NameCache;

public class LruCache
{
	protected int capacity = 0;
	protected int size = 0;
	protected NameCache active = new NameCache();
	protected NameCache spare = new NameCache();
	
	public LruCache( int capacity )
	{
		this.capacity = capacity;
	}
	
	public TileData get( int key )
	{
		return( (TileData)active.get( key ) );
	}
	
	public void put( int key, TileData data )
	{
		if( size < capacity )
		{
			spare.put( key, data );
			size++;
		}
	}
	
	public void swap()
	{
		NameCache temp = active;
		active = spare;
		spare = temp;
		size = 0;
	}
	
	public void clearActive()
	{
		active.clear();
	}
		
	public void reset()
	{
		active = new NameCache();
		spare = new NameCache();
		size = 0;
	}
}
