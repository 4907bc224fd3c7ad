/*
 * Means of travel for a request; CUSTOM pairs with a name kept in RoutingRequest.
 */
package com.galrodor.android.droyd.routing;

public enum Vehicle
{
	CAR, BICYCLE, FEET, CUSTOM
}
