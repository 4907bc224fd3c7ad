/*
 * Click handler that opens RoutingSearchCityActivity for a result, with doCallback set to true and
 * target 0, and without a transition animation.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

class OpenCitySearchListener2 implements android.view.View.OnClickListener {

	OpenCitySearchListener2(RoutingActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
		intent.putExtra("doCallback", true);
		intent.putExtra("target", 0);
		
		intent.setClass(v.getContext(), RoutingSearchCityActivity.class);
		// The launch goes through the stored RoutingActivity rather than the view's context, so
		// the result comes back under request code 10.
		activity.startActivityForResult(intent,
				10);
	}

	final RoutingActivity activity;
}
