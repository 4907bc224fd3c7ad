/*
 * Forwards the float "Accuracy" extra of each received broadcast to the owning TachoFragment's
 * updateAccuracy.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccuracyReceiver
        extends BroadcastReceiver {
    final TachoFragment owner;

    AccuracyReceiver(TachoFragment owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0.0, which is passed on like a real reading.
        float accuracy = intent.getFloatExtra("Accuracy", 0.0F);
        this.owner.updateAccuracy(accuracy);
    }
}
