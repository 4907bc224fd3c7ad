/*
 * Groups several RouteResolvers under one name and presents them as one. Lookups chain through
 * every source via ChainedResultIterator, and routing goes to the first source that accepts. The
 * sources' resource providers are gathered into one ResourceList. Sources must be added through
 * addSource so the table and the list stay in step.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.c.resource.ResourceList;
import com.galrodor.d.a.c.resource.ResourceProvider;

import java.util.Enumeration;

/**
 * A collection of map sources that is treated as one.
 */
public class CompositeSource
	implements RouteResolver
{
	/**
	 * Keyed by each source's getName. It is package-private because ChainedResultIterator
	 * enumerates it.
	 */
	OpenHashtable sources = new OpenHashtable();
	private ResourceList locator = new ResourceList();
	private String name;


	public CompositeSource(String name)
	{
		this.name = name;
	}


	public void addSource(RouteResolver source)
	{
		// Each source's provider joins the combined list that getEngine returns.
		sources.put(source.getName(), source);
		locator.add(source.getEngine());
	}


	@Override
	public PathSupplier lookup(RouteQuery query)
	{
		return new ChainedResultIterator(this, query);
	}


	@Override
	public PathSupplier lookupWith(RouteQuery query, Attributes2 attributes)
	{
		return new ChainedResultIterator(this, query, attributes);
	}


	@Override
	public boolean accept(RoutingRequest request, RouteListener listener)
	{
		// Stops at the first source whose accept returns true, in the table's enumeration order.
		// Returns false when no source took the request.
		for (Enumeration e = sources.values(); e.hasMoreElements();)
		{
			RouteResolver source = (RouteResolver)e.nextElement();
			if (source.accept(request, listener))
				return true;
		}
		return false;
	}


	@Override
	public void describe(StringBuffer sb)
	{
		// Writes no header of its own, only each source's text in turn.
		for (Enumeration e = sources.values(); e.hasMoreElements();)
		{
			RouteResolver source = (RouteResolver)e.nextElement();
			source.describe(sb);
		}
	}


	@Override
	public ResourceProvider getEngine()
	{
		return locator;
	}

	@Override
	public String getName()
	{
		return name;
	}


	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		describe(sb);
		return sb.toString();
	}
}
