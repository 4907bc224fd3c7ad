/*
 * Connects MapActivity to its tracking service. On connect it casts the binder to TrackingBinder
 * and stores the service in the activity's geoDataBundle, then starts GPS location updates and
 * refreshes all tacho fields. On disconnect the reference becomes null, so the activity must check
 * it before use.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MapServiceConnection implements ServiceConnection {
    final MapActivity activity;

    MapServiceConnection(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.geoDataBundle = ((TrackingBinder) iBinder).getService();
        this.activity.geoDataBundle.getGpsDevice().startLocationUpdate();
        this.activity.geoDataBundle.getGpsTacho().fireUpdateAllTachoFields();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.geoDataBundle = null;
    }
}
