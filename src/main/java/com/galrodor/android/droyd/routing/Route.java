/*
 * Read-only view of a computed route, with its points, time, distance and info nodes; RouteResult
 * implements it.
 */
package com.galrodor.android.droyd.routing;

import com.galrodor.android.droyd.map.Point;

import java.util.List;

public interface Route
{
	List<Point> getPoints();
	double      getTime();
	double      getDistance();
	List<RouteInfoNode> getInfoNodes();
}
