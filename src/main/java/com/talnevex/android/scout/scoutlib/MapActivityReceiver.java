/*
 * Broadcast receiver that, on any intent it gets, calls MapActivity's showBsfvStations and
 * refreshWaypoints, but only while the application reports tracking as enabled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MapActivityReceiver extends BroadcastReceiver {
    final MapActivity activity;

    MapActivityReceiver(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainApplication.getInstance().isTrackingEnabled()) {
            activity.showBsfvStations();
            activity.refreshWaypoints();
        }
    }
}
