/*
 * Looks up names of type Postleitzahl that match the request value and hands them out one per
 * matches call, as settlement results with the name in zip. acceptRequest must run first, because
 * it runs the search on the owner's region map and fixes the count that matches walks.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

/**
 * Search for postal codes; a result stands for the settlement of its code.
 */
class StreetNameSearch extends AbstractRouteRequest
{
	private int position = 0;
	private int count = 0;

	StreetNameSearch(AddressSearch owner)
	{
		super(owner);
	}

	@Override
	public boolean acceptRequest(SearchRequest request)
	{
		if (!super.acceptRequest(request))
			return false;
		addRegions();
		String pattern = "^" + MicroMapApi.precompileName(request.value) + "<p1~0>";
		MicroMapApi.stopSearch(owner.regionMap);
		MicroMapApi.getSearchNames(owner.regionMap, pattern,
			"strategy=PrecompiledUnique|max-different=" + request.maxNames + "|types=Postleitzahl");
		position = 0;
		// Once position reaches count, matches returns false; with a count of 2 it fills indexes 0
		// and 1.
		count = (int) MicroMapApi.getSearchNameSize(owner.regionMap);
		return true;
	}

	boolean hasResults()
	{
		return count > 0;
	}

	@Override
	public boolean matches(AddressResult result)
	{
		if (position >= count)
			return false;
		GeoFeature code = new GeoFeature(owner.mapHandle, owner.regionMap, position++);
		result.kind = "settlement";
		// position was already advanced when the GeoFeature was built, so position - 1 is the
		// index just read.
		result.line1 = result.zip = MicroMapApi.getSearchNameValue(owner.regionMap, position - 1);
		result.line2 = null;
		result.fidCount = 1;
		result.fids = new long[] { (code.getMapId() & 0xffff) << 32 | (code.getNameId() & 0xffffffffL) };
		result.tag = code;
		return true;
	}
}
