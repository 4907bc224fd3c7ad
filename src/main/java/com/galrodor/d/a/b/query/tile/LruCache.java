package com.galrodor.d.a.b.query.tile;

import com.galrodor.map.data.common.cache.FeatureCache;

public class LruCache
{
	protected int capacity = 0;
	protected int size = 0;
	protected FeatureCache active = new FeatureCache();
	protected FeatureCache spare = new FeatureCache();
	
	public LruCache( int capacity )
	{
		this.capacity = capacity;
	}
	
	public TileData get( int key )
	{
		return( (TileData)active.find( key ) );
	}
	
	public void put( int key, TileData data )
	{
		if( size < capacity )
		{
			spare.store( key, data );
			size++;
		}
	}
	
	public void swap()
	{
		FeatureCache temp = active;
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
		active = new FeatureCache();
		spare = new FeatureCache();
		size = 0;
	}
}
