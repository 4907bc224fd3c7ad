/*
 * Loader chain usable as a ResourceProvider. load defers to LoaderChain, and toString lists the
 * inherited loaders, indented under the class name.
 */
package com.galrodor.d.a.c.resource;

import com.galrodor.core.resource.LoaderChain;

import java.io.InputStream;

public class ResourceList extends LoaderChain implements ResourceProvider
{
	public ResourceList(){}
	
	public InputStream load(String path) throws Exception
	{
		return super.load(path);
	}

	public String toString()
	{
		String rv="";
		for(int i=0;i<loaders.size();i++)
		{
			// Entries are cast to ResourceSource, so any other type throws here.
			rv+=(ResourceSource)loaders.elementAt(i)+"\n";
		}
		return getClass().getName()+"\n"+com.galrodor.core.util.StringUtil.indent(rv,2);
	}
}
