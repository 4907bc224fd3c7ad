package com.galrodor.d.a.f.routing;

import java.util.Comparator;

/**
 * This class is used internally to sort a table of name keys. 
 * 
 */
class RecordComparator implements Comparator
{
	/**
	 * Sort function.
	 */
	@Override
	public int compare(Object a, Object b)
	{
		// compare normalized keys first
		NameKey pa = (NameKey) a;
		NameKey pb = (NameKey) b;
		// Keys with the same normalized form whose names differ only in case compare as equal.
		int v = pa.normalized.compareTo(pb.normalized);
		if (v != 0)
			return v;

		// then the names, ignoring case
		return pa.name.compareToIgnoreCase(pb.name);
	}
}
