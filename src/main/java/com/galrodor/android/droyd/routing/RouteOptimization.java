/*
 * Route cost choices; CUSTOM goes with a free-form name that RoutingRequest keeps.
 */
package com.galrodor.android.droyd.routing;

public enum RouteOptimization
{
	SHORTEST, FASTEST, INDOOR, CUSTOM
}
