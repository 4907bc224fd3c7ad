package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

/**
 * Opens the routing search; the chosen route comes back in onActivityResult (request 10).
 */
class RoutingStartClickListener implements View.OnClickListener {
	final MapActivity activity;

	RoutingStartClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(activity.getActivity(), RoutingActivity.class);
		activity.startActivityForResult(intent, 10);
	}
}
