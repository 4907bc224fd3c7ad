/*
 * prepare maps the request key to a geocoder output filter, builds a bracketed command string,
 * runs the native geocoder and turns each hit into a classified AddressResult stored in segments.
 * matches then hands these results out in order. prepare must run before matches, because segments
 * is null until then.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.d.a.f.search.AddressResult;
import com.galrodor.d.a.f.search.Matcher;
import com.galrodor.d.a.f.search.SearchRequest;

/**
 * runs a geocoder query for a search request and hands out its results one by one
 */
class RouteRequestBuilder implements Matcher
{
	final AddressSearch owner;
	
	int index;
	AddressResult segments[];

	/**
	 * create a builder
	 */
	RouteRequestBuilder(AddressSearch owner)
	{
		this.owner = owner;
		
		index = 0;
		segments = null;
	}

	/**
	 * copy the next result into the buffer
	 */
	 @Override
	 public boolean matches(AddressResult buffer)
	 {
		// After the last result, this and every later call return false until prepare loads a new
		// set.
		if (index < segments.length)
		{
			buffer.copyFrom(segments[index++]);
			
			return true;
		}
		
		return false;
	 }

	/**
	 * prepare this builder for the next request
	 */
	public boolean prepare(SearchRequest request)
	{
		String filter = null;
		String key = request.key;
		
		// "region" maps to "country"; a key not listed below leaves filter null, so the command
		// gets no output clause.
		if (!key.equals("region"))
		{
			if (key.equals("settlement")) filter = "city|zip";
			else if (key.equals("street")) filter = "street";
			else if (key.equals("street|poi")) filter = "street|poi";
			else if (key.equals("poi")) filter = "poi";
			else if (key.equals("crossing")) filter = "crossing";
			else if (key.equals("number")) filter = "housenumber";
			else if (key.equals("number|crossing")) filter = "housenumber|crossing";
			else if (key.equals("number|crossing|poi")) filter = "poi|crossing|housenumber";
		}
		else filter = "country";

		StringBuffer cmd = new StringBuffer();
		cmd.append("[strategy=gopal]");
		// Example: key "street", maxNames 20 and value "Main" with no selectors give
		// "[strategy=gopal][limit=20][output=street]Main".
		cmd.append("[limit=").append(request.maxNames).append("]");		
		if (filter != null) cmd.append("[output=").append(filter).append("]");
		
		if (request.selectors != null && request.selectors.length > 0)
		{
			// Only the last selector's context narrows the search.
			String ctx = request.selectors[request.selectors.length-1].extra("context");
			
			if (ctx != null) cmd.append("[context=").append(ctx).append("]");
		}
		cmd.append(request.value);

		// start searching
		MicroMapApi.clearGeocoder(owner.geoIndex);
		
		int cnt = (int)MicroMapApi.startGeocoder(owner.geoIndex,cmd.toString(),null);
		segments = new AddressResult[cnt];
		for (int i = 0; i < cnt; i++)
		{
			AddressResult result = new AddressResult();
			
			long fields = MicroMapApi.getGeocoderKeyCount(owner.geoIndex,i);
			for (long f = 0; f < fields; f++)
			{
				result.setField(MicroMapApi.getGeocoderKey(owner.geoIndex,i,f),MicroMapApi.getGeocoderValue(owner.geoIndex,i,f));
			}
			
			result.setField("requestType",request.key);
		
			// If either coordinate is missing, both are set to MAX_VALUE so the result never
			// carries half a position.
			if (result.longitude == Double.MAX_VALUE || result.latitude == Double.MAX_VALUE) result.longitude = result.latitude = Double.MAX_VALUE;
		
			result.buildLines();
			result.classify();
			
			segments[i] = result;			
		}

		// Resets the cursor so matches starts at the first new result.
		index = 0;
		
		return true;
	}
}
