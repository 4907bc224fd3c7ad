/*
 * Traversal stack entry holding a tile's box, data position, size and leaf flag.
 */
package com.galrodor.d.a.b.query.tile;

//search stack items
public class SearchItem
{
	public SearchItem next = null;
	public int minX,minY,maxX,maxY;
	public int delta;
	public int position;
	public boolean leaf = false;
}
