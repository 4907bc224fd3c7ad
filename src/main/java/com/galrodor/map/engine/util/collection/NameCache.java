package com.galrodor.map.engine.util.collection;

import com.galrodor.core.util.OpenHashtable;

// Object cache keyed by long ids (feature, record and tile ids)
public class NameCache
{
	private final OpenHashtable table=new OpenHashtable();

	public Object get(long key){ return table.get(Long.valueOf(key)); }

	public void put(long key, Object value){ table.put(Long.valueOf(key),value); }

	public void clear(){ table.clear(); }
}
