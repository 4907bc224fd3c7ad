package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the waypoint distance text and the orientation arrow on a new GPS position.
 */
class GPSPositionReceiver extends BroadcastReceiver {
	final MapActivity activity;

	GPSPositionReceiver(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateDistanceText();
		activity.updateOrientationArrow();
	}
}
