/*
 * On click, passes 0.5 to the native zoom (ZoomInClickListener passes 2.0) and then asks the
 * activity to redraw.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final MapActivity activity;

	ZoomOutClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MapActivity.nativeZoom(0.5F, 20);
		activity.requestRender();
	}
}
