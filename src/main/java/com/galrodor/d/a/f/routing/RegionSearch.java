package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

/**
 * Implement search for regions. Regions are short-cuts for searches to re-apply 
 * the initial search space of the next, user-provided token to a new result
 * space. A region identifies a group of objects to which the search shall be 
 * broadcasted. A second token allows to refine the search on the region.
 * 
 */
class RegionSearch extends AbstractRouteRequest
{
	// configuration
	final AddressSearch	owner4;

	// state
	private int			position	= 0;
	private int			count		= 0;

	/**
	 * constructor
	 */
	RegionSearch(AddressSearch parent)
	{
		super(parent);
		owner4 = parent;
	}

	/**
	 * fill mark structure with data from the next match. 
	 */
	@Override
	public boolean matches(AddressResult a)
	{
		// skip entries until a clean match is found
		entryloop: for (; position < count; ++position)
		{
			// region entries have the form key=value
			String key = MicroMapApi.getSearchNameValue(owner4.regionHandle, position);

			// get display and index values
			String term = null;
			int i = key.indexOf('=');
			// A key without '=', or one starting with it, is used whole. An entry with an empty
			// value is skipped.
			if (i <= 0)
				term = key;
			else
				term = key.substring(i + 1);
			if (term.length()==0)
				continue;

			// return value
			a.line2 = null;
			a.fidCount = 1;
			a.kind = "region";
			a.line1 = term;

			// use tag to keep the key:value pair
			a.tag = key;
			// Advance past the returned entry so the next call resumes after it.
			++position;
			return true;
		}

		// no more matches
		return false;
	}

	/**
	 * Accept the request, check if we understand the request and pre-query
	 * the information. 
	 */
	@Override
	public boolean acceptRequest(SearchRequest request)
	{
		long now = System.currentTimeMillis();

		// if we accept the request criteria
		if (!super.acceptRequest(request))
			return false;

		// reset the database groups
		MicroMapApi.setDatabaseGroups(owner4.mapHandle, null);

		// use this block to filter for the relevant mark information
		String name = MicroMapApi.precompileName(request.value);

		// match the term against country and state names
		String pattern = "country=.*" + name;
		// Selects country and state entries whose value contains the precompiled term.
		pattern += "|state=.*" + name;
		pattern += "<p1~0>";

		// just select all entries that include the pattern string in the property 
		MicroMapApi.stopSearch(owner4.regionHandle);
		// The previous search is stopped before new groups are selected. position then restarts at
		// the first entry.
		MicroMapApi.getSearchGroups(owner4.regionHandle, pattern);
		position = 0;
		count = (int) MicroMapApi.getSearchNameSize(owner4.regionHandle);
		// count bounds both this sort and the loop in matches.
		MicroMapApi.sortSearchNamesByPrecompiledName(owner4.regionHandle, count);

		// we are - essentially - done
		now = System.currentTimeMillis();
		return true;
	}
}
