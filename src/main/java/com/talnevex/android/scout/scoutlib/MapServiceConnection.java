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
        this.activity.trackingService = ((TrackingBinder) iBinder).getService();
        this.activity.trackingService.getLocationController().startLocationUpdate();
        this.activity.trackingService.getTachoController().fireUpdateAllTachoFields();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.trackingService = null;
    }
}
