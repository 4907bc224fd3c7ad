/*
 * Growable object array with public items and size. add appends and grows through ensureCapacity,
 * which enlarges by about half per step. resize reallocates to an exact length and cuts size if
 * the new length is smaller.
 */
package com.galrodor.d.a.c.list;

public class ObjectList
{
	public Object[] items=null;
	public int size=0;

	public final void clear()
	{
		// Nulls only the used slots so their objects can be collected; capacity is kept.
		for(int i=0;i<size;i++) items[i]=null;
		size=0;
	}

	public final int add(Object o)
	{
		if(items==null || size>=items.length) ensureCapacity(size+1);
		items[size]=o;
		return size++;
	}

	public final void resize(int s)
	{
		if(items==null || s!=items.length)
		{
			Object[] pts=new Object[s];

			if(size>s) size=s;

			if(size>0 && items!=null) System.arraycopy(items,0,pts,0,size);
			items=pts;
		}
	}

	public final void ensureCapacity(int s)
	{
		if(items==null || items.length<s)
		{
			// Growth starts from the current length, or 2; e.g. length 10 needing 11 becomes 15.
			int t=2;
			if(items!=null) if(items.length>=t) t=items.length;
			while(t<s){ t+=t>>1; }

			resize(t);
		}
	}

	public String toString()
	{
		StringBuffer b=new StringBuffer();
		b.append("[");
		for(int i=0;i<size;i++)
		{
			if(i>0) b.append(",");
			b.append(items[i]);
		}

		return b.append("]").toString();
	}
}
