/*
 * Common base for map sources. It holds the display name and a ResourceList that starts with one
 * class-loader locator and gains a filesystem locator for each directory passed to addDirectory.
 * getEngine hands that list out, and toString prints the text from describe.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.resource.ResourceLocatorAndroid;
import com.galrodor.d.a.c.resource.ResourceList;
import com.galrodor.d.a.c.resource.ResourceProvider;

abstract class AbstractMapSource
	implements RouteResolver
{
	private String name     = null;
	private ResourceList locator = new ResourceList();


	public AbstractMapSource(String name)
	{
		this.name = name;
		// With no asset manager and no base directory, this locator finds only http URLs and
		// class-loader resources.
		this.locator.add(new ResourceLocatorAndroid(null, null, true));
	}


	public void clear() {}


	protected void addDirectory(String dir)
	{
		this.locator.prepend(new ResourceLocatorAndroid(null, dir, false));
	}


	@Override
	public void describe(StringBuffer sb)
	{
		sb.append("Name: ").append(this.name).append('\n');
	}


	@Override
	public ResourceProvider getEngine()
	{
		return this.locator;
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
