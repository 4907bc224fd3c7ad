/*
 * Runs when the Google API client of a LocationProvider connects. It first hands any last known
 * location to the provider, then subscribes the given listener to high-accuracy fused location
 * updates.
 */
package com.talnevex.android.scout.scoutlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Once the API client is connected, forwards the last known location and requests location updates.
 */
class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	final LocationProvider owner;
	final Context context;
	final LocationUpdateListener locationListener;

	LocationConnectionCallbacks(LocationProvider owner, Context context, LocationUpdateListener locationListener) {
		this.owner = owner;
		this.context = context;
		this.locationListener = locationListener;
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Without fine location permission nothing is requested, so this connection delivers no
		// updates.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = LocationServices.FusedLocationApi.getLastLocation(owner.apiClient);
		if (location != null) {
			// The field is set before notifying, so the provider already holds the fix when
			// notifyLocationChanged runs.
			owner.lastLocation = location;
			owner.notifyLocationChanged(location);
		}
		LocationRequest request = LocationRequest.create();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Updates are asked for about once per 1000 ms; the fused provider treats the interval as
		// a target, not a guarantee.
		request.setInterval(1000L);
		LocationServices.FusedLocationApi.requestLocationUpdates(owner.apiClient, request, locationListener);
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
}
