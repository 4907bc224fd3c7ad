/*
 * Stores each new fix in the owning LocationProvider's lastLocation before notifying its
 * listeners, so lastLocation is already current when they run.
 */
package com.talnevex.android.scout.scoutlib;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class LocationUpdateListener implements LocationListener {
    final LocationProvider owner;

    LocationUpdateListener(LocationProvider owner) {
        this.owner = owner;
    }

    public void onLocationChanged(Location location) {
        this.owner.lastLocation = location;
        this.owner.notifyLocationChanged(this.owner.lastLocation);
    }
}
