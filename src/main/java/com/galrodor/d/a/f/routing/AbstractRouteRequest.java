package com.galrodor.d.a.f.routing;

import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.SearchRequest;

abstract class AbstractRouteRequest implements Matcher
{
	final AddressSearch owner;

	protected SearchRequest request;
	
	AbstractRouteRequest(AddressSearch owner)
	{
		this.owner = owner;

		this.request = null;
	}

	/**
	 * collect the names of the selected regions; the map gets no database group list
	 */
	protected void addRegions()
	{
		// The request must have been set through acceptRequest first, because it is read here
		// without a null check.
		if (request.selectors != null)
		{
			java.util.Vector<String> names = new java.util.Vector<String>();
			
			for (int i = 0; i  < request.selectors.length; i++)
			{
				AddressResult sres = request.selectors[i];

				if (sres.kind.equals("region"))
				{
					if (sres.tag == null) names.add(sres.line1);
					else names.add(sres.tag.toString());
				}
			}
			
			MicroMapApi.setDatabaseGroups(owner.mapHandle, null);
		}
	}

	/**
	 * store the request; it is accepted only if regions are available
	 */
	public boolean acceptRequest(SearchRequest request)
	{
		// The request is stored even when it is rejected, so a later call still sees it.
		this.request = request;

		// Accepted only when the owner reports at least one loaded region.
		return (owner.getLoadedCount() > 0);
	}
}
