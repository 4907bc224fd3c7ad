/*
 * Stack-based search over a tile tree in a CachedReader's source, starting at the root page. Each
 * nextItem call pops items, expands inner nodes by pushing the entries that pass the range set,
 * filter and size tests, and returns the first leaf it pops. Construction resets the reader's
 * cache counters.
 */
package com.galrodor.d.a.b.query.tile;

import com.galrodor.d.a.b.query.BoundingBox;
import com.galrodor.d.a.c.list.ObjectList;

/**
 * iterator to traverse/retrieve tiles by/with filter 
 *
 */
public class TileTraversal
{
	protected CachedReader reader = null;
	protected int pending = 0;
	
	// search params, null if none 
	protected int[] filter = null;
	protected int minWidth = 0;
	protected int minHeight = 0;
	
	/**
	 * An entry is kept only if a value lies in [position, position+size).
	 */
	protected long[] rangeSet = null;
	
	int depth = 0;
	protected ObjectList stack = new ObjectList();
	
	public TileTraversal( int[] filter, int minWidth, int minHeight, long[] rangeSet,
	                      CachedReader reader )
	{
		// reset cache counters
		reader.resetCounters();
		
		// construct search condition list
		this.filter = filter;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.rangeSet = rangeSet;
	
		this.reader = reader;
		
		SearchItem entry = new SearchItem();
		entry.position = reader.pageIndex;
		entry.leaf = false;
		stack.add( entry );
	}
	
	public TileTraversal( int[] filter, CachedReader reader )
	{
		// reset cache counters
		reader.resetCounters();
		
		// construct search condition list
		this.filter = filter;
		this.minWidth = 0;
		this.minHeight = 0;
		
		this.reader = reader;
		
		SearchItem entry = new SearchItem();
		entry.position = reader.pageIndex;
		entry.leaf = false;
		stack.add( entry );
	}
	
	// bounds may be null if the envelope is not interesting
	protected SearchItem nextItem( BoundingBox bounds )
	{
		while( stack.size != 0 )
		{
			SearchItem item = (SearchItem)stack.items[--stack.size];
			if( item.leaf == false )
			{
				TileData tile = null;
				// The parent's minimum is the decode origin only for read-only readers with a
				// non-null next; otherwise the origin is 0,0.
				if( reader.readOnly && item.next != null )
					tile = reader.getTile( item.position, item.minX, item.minY );
				else
					tile = reader.getTile( item.position, 0, 0 );
				if( tile != null )
				{					
					// Generation 500 with sizes 30 and 40 gives positions 500 and 530.
					int currentPos = tile.generation;
					int currentPack = 0;
					
					int startIndex = stack.size;
					stack.ensureCapacity( stack.size+tile.count );
					
					for( int i=0; i<tile.count; i++ )
					{
						// data position is the previous entry's position plus its size
						currentPos += currentPack;
						currentPack = tile.values[i];
						
						if( rangeSet != null )
						{
							boolean xq = false;
							for( int r=0; r<rangeSet.length; r++ )
							{
								// E.g. position 500 with size 30 matches values 500 to 529.
								xq =( (currentPos > rangeSet[r]) == false && 
									  (rangeSet[r] >= (currentPos+currentPack)) == false );
								if( xq )
									break;
								
							}
							if( xq == false )
								continue;
						}
						
						int x1 = tile.minXs[i];
						int y1 = tile.minYs[i];
						int x2 = tile.maxXs[i];
						int y2 = tile.maxYs[i];
						
						if( filter != null )
						{
							boolean found = false;
							for( int f=0; f<filter.length; f+=4 )
							{
								// Filter boxes are groups of four ints (minX, minY, maxX, maxY);
								// any overlap, edges included, passes.
								if( filter[f] <= x2 && filter[f+1] <= y2 &&
									filter[f+2] >= x1 && filter[f+3] >= y1 )
								{
									found = true;
									break;
								}
							}
							
							// skip if no geometry is within filter envelopes
							if( found == false )
							{
								continue;
							}
						}
						
						// Skipped entries still advance currentPos, since that step runs at the
						// top of the loop.
						if( (x2-x1) >= minWidth || (y2-y1) >= minHeight )
						{
							SearchItem si =(SearchItem)stack.items[stack.size];
							if( si == null )
							{
								si = new SearchItem();
								stack.items[stack.size] = si;
							}
							stack.size++;
							
							si.leaf = tile.leaf;
							si.delta = currentPack;
							si.position = currentPos;
							si.minX = x1;
							si.minY = y1;
							si.maxX = x2;
							si.maxY = y2;
						}
					}
					
					// reverse the entries just pushed
					int num = ( stack.size-startIndex ) / 2;
					int to = stack.size-1;
					for( int x=0; x<num; x++ )
					{
						Object temp = stack.items[startIndex+x];
						stack.items[startIndex+x] = stack.items[to-x];
						stack.items[to-x] = temp;
					}
					
					item.next = null;
				}
				else
				{
					// A failed tile read ends the search.
					return( null );
				}
			}
			else // item is leaf
			{
				if( bounds != null )
				{
					// The popped item stays in the stack array and is reused by later pushes, so
					// callers must read it before calling nextItem again.
					bounds.minX = item.minX;
					bounds.minY = item.minY;
					bounds.maxX = item.maxX;
					bounds.maxY = item.maxY;
				}
				return( item );
			}
		}
		
		return( null );
	}
}
