/*
 * Callback for a routing job: onRoute receives the finished route, and onProgress receives
 * progress values.
 */
package com.galrodor.android.droyd.routing;

public interface RouteListener
{
	void onRoute(Route route);
	boolean onProgress(float progress);
}
