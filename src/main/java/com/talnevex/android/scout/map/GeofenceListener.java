/*
 * Callbacks a Geofence makes on entering and on exiting.
 */
package com.talnevex.android.scout.map;

public interface GeofenceListener {
	void onEnter(Geofence geofence);
	void onExit(Geofence geofence);
}
