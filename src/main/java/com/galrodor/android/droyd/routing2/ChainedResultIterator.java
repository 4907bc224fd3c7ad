/*
 * Iterates over a query's results across every source of a CompositeSource, taking each source's
 * PathSupplier in turn and moving on when one runs dry. The constructors open the first source's
 * supplier at once, and next opens later ones on demand. lookupWith is used whenever the
 * constructor with attributes was called.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;

import java.util.Enumeration;

/**
 * Runs a query over all sources of a group, one after the other.
 */
class ChainedResultIterator
	implements PathSupplier
{
	final CompositeSource group;
	private RouteQuery     query = null;
	private Attributes2     attributes = null;
	private boolean                 withAttributes = false;
	private Enumeration             sources = null;
	private RouteResolver           current = null;
	private PathSupplier currentIterator = null;


	public ChainedResultIterator(CompositeSource group, RouteQuery query)
	{
		this.group = group;
		this.query         = query;
		sources        = group.sources.values();
		if (sources.hasMoreElements())
		{
			current    = (RouteResolver)sources.nextElement();
			currentIterator = current.lookup(query);
		}
	}


	public ChainedResultIterator(CompositeSource group, RouteQuery query, Attributes2 attributes)
	{
		this.group = group;
		this.attributes = attributes;
		this.withAttributes = true;
		this.query          = query;
		sources         = group.sources.values();
		if (sources.hasMoreElements())
		{
			current         = (RouteResolver)sources.nextElement();
			currentIterator = current.lookupWith(query, this.attributes);
		}
	}


	@Override
	public Attributes2 next()
	{
		// current stays null only when the group had no sources.
		if (current == null)
			return null;
		Attributes2 result = null;
		while (result == null)
		{
			// A source may return a null supplier, as MicroMapSource does when queries are
			// disabled. The loop counts that as empty and moves to the next source.
			if (currentIterator != null)
				result = currentIterator.next();
			if (result == null)
			{
				// Returns null once the last source is drained.
				if (!sources.hasMoreElements())
					return result;
				current = (RouteResolver)sources.nextElement();
				if (!withAttributes)
					currentIterator = current.lookup(query);
				else
					currentIterator = current.lookupWith(query, attributes);
			}
		}
		return result;
	}
}
