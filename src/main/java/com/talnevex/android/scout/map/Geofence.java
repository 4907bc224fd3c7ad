/*
 * Tracks whether a location is inside a circle of the set radius around the set centre, and
 * notifies registered listeners when that changes. Locations come in through updateLocation or
 * checkPosition, and the distance to the centre comes from CoordsHelper.getDistance. The entered
 * flag gives the check a hysteresis: enter fires once on crossing inside the radius. Exit fires
 * only after moving beyond twice the radius, and only that re-arms enter.
 */
package com.talnevex.android.scout.map;

import android.location.Location;

import com.talnevex.android.scout.core.CoordsHelper;

import java.util.ArrayList;

public class Geofence {
	private double longitude, latitude, radius;
	private boolean entered = false, inside = false;
	private int id;
	
	ArrayList<GeofenceListener> listeners;
	
	public Geofence() {
		radius = 0.0;
		entered = false;
		inside = false;
		
		listeners = null;
	}
	
	public void setLatitude(double lat) {
		latitude = lat;
	}
	
	public void setLongitude(double lng) {
		longitude = lng;
	}
	
	public void setRadius(double r) {
		radius = r;
	}
	
	/**
	 * The list is created on the first call; a listener already in it is not added twice.
	 */
	public void addListener(GeofenceListener listener) {
		if (listeners == null)
			listeners = new ArrayList<GeofenceListener>();
		
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void updateLocation(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		
		checkPosition(lng, lat);
	}
	
	public void checkPosition(double lng, double lat) {
		double distance = CoordsHelper.getDistance(lng, lat, longitude, latitude);
		boolean wasInside = inside;
		if (distance <= radius) {
			inside = true;
		}
		else {
			inside = false;
		}
		
		// With radius 100, entering at distance 90 fires onEnter. Moving to 150 fires nothing, and
		// only a distance above 200 fires onExit and clears entered. The very first check fires
		// onEnter if it is already inside.
		if (inside && !wasInside && !entered) {
			entered = true;
			
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); ++i) {
					GeofenceListener l = listeners.get(i);
					if (l != null)
						l.onEnter(this);
				}
			}
		}
		else if (!inside && distance > radius * 2 && entered) {
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); ++i) {
					GeofenceListener l = listeners.get(i);
					if (l != null)
						l.onExit(this);
				}
			}
			
			entered = false;
		}
	}
	
	public void setId(int value) {
		id = value;
	}
	
	public int getId() {
		return id;
	}
}
