/*
 * Steps through points of interest of the type codes in the request value, nearest first around
 * the last selector's position, and fills one AddressResult per matches call. accept must run
 * first. It resets the owner's shared filter and POI search handle, so starting another search on
 * the same owner ends this one.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.SearchRequest;
import com.galrodor.jni.MicroMap.MicroMapApi;

/**
 * Features of the type codes given as the request value, nearest first to the
 * position of the last selector.
 */
class DistanceSearch implements Matcher
{
	final AddressSearch owner;
	private boolean found = false;
	private int left = 0;

	DistanceSearch(AddressSearch owner)
	{
		this.owner = owner;
	}

	boolean accept(SearchRequest request)
	{
		if (request.selectors == null || request.selectors.length == 0)
			return false;
		AddressResult center = request.selectors[request.selectors.length - 1];
		// Double.MAX_VALUE is AddressResult's default, so a selector without a position cannot be
		// the centre of the search.
		if (center.longitude == Double.MAX_VALUE)
			return false;
		MicroMapApi.clearFilter(owner.scratchSet);
		MicroMapApi.addFilterTypeCode(owner.scratchSet, request.value);
		MicroMapApi.stopSearch(owner.poiHandle);
		found = MicroMapApi.beginSearchOrderedByDistance(owner.poiHandle, owner.scratchSet, center.longitude, center.latitude, 0);
		// A maxNames of 0 or below means no limit; with 3, matches fills three results and then
		// returns false.
		left = request.maxNames > 0 ? request.maxNames : Integer.MAX_VALUE;
		return true;
	}

	public boolean matches(AddressResult result)
	{
		if (!found || left <= 0)
			return false;
		result.kind = "sight";
		result.line1 = result.sight = MicroMapApi.getSearchName(owner.poiHandle, "Name");
		result.line2 = null;
		MicroMapApi.getSearchPoint(owner.poiHandle, owner.coordA);
		result.longitude = MicroMapApi.getPointX(owner.coordA);
		result.latitude = MicroMapApi.getPointY(owner.coordA);
		result.fidCount = 1;
		// Combines the map id, masked to 16 bits, with the object id, masked to its unsigned 32
		// bits.
		result.fids = new long[] { (MicroMapApi.getSearchMapId(owner.poiHandle) & 0xffff) << 32
			| (MicroMapApi.getSearchObjectId(owner.poiHandle) & 0xffffffffL) };
		result.tag = null;
		left--;
		// Moves the cursor on after reading, so the next call reads the following hit.
		found = MicroMapApi.nextSearch(owner.poiHandle);
		return true;
	}
}
