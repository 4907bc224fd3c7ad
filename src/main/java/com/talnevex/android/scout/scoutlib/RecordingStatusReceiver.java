/*
 * On each broadcast, if the tracking service exists but has no fix, marks the tacho fragment's GPS
 * as not fixed and reports accuracy -1. It then always refreshes the menu button and the status
 * view.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the GPS status views when a broadcast is received.
 */
class RecordingStatusReceiver extends BroadcastReceiver {
    
    final TachoFragment fragment;

    RecordingStatusReceiver(TachoFragment tachoFragment) {
        fragment = tachoFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.trackingService != null && !fragment.trackingService.hasFix()) {
            fragment.gpsFixed = false;
            fragment.updateAccuracy(-1.0F);
        }
        fragment.updateMenuButton();
        fragment.updateStatusView();
    }
}
