/*
 * Marker type, with no methods, for the info nodes that a Route carries.
 */
package com.galrodor.android.droyd.routing;

public interface RouteInfoNode
{
}
