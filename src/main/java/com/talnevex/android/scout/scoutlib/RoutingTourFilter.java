/*
 * Tour filter that rejects only a tour whose name and GPX filename both equal the routing strings
 * from resources; if either string is null, every tour passes.
 */
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.core.TourFilter;

class RoutingTourFilter implements TourFilter 
{
	RoutingTourFilter(MainApplication application)
	{
		this.application = application;
	}
	
	public boolean matches(Tour tour)
	{
		final String routing_tour_name = application.getString(StringResources.routing_tour_name);
		final String routing_gpx_filename = application.getString(StringResources.routing_gpx_filename);

		if(routing_tour_name == null || routing_gpx_filename == null)
		{
			return true;
		}
		
		// For example, a tour with the routing name but a different GPX file still passes.
		return !routing_tour_name.equals(tour.getName()) || !routing_gpx_filename.equals(tour.getGpxFilename());
	}
	
	final MainApplication application;
}
