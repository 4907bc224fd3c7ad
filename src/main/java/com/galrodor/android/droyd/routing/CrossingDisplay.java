/*
 * Choices for how crossings are shown; RoutingRequest defaults to NONE.
 */
package com.galrodor.android.droyd.routing;

public enum CrossingDisplay
{
	NONE, CROSSING, TEXT
}
