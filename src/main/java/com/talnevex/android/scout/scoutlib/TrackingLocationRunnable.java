/*
 * Hands one captured Location to the TrackingService's handleLocation when run, so a single fix
 * can be posted for later execution.
 */
package com.talnevex.android.scout.scoutlib;

import android.location.Location;

class TrackingLocationRunnable implements Runnable {
    final TrackingService service;
    final Location location;

    TrackingLocationRunnable(TrackingService service, Location location) {
        this.service = service;
        this.location = location;
    }

    public void run() {
        this.service.handleLocation(this.location);
    }
}
