package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the distance and bearing hints of the waypoint on a new GPS position.
 */
class PoiUpdateReceiver extends BroadcastReceiver {
	final WaypointInfoFragment owner;

	PoiUpdateReceiver(WaypointInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onSessionResponse(null);
	}
}
