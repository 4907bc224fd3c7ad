/*
 * On click, passes 2.0 to the native zoom (ZoomOutClickListener passes 0.5) and then asks the
 * activity to redraw.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
	final MapActivity activity;

	ZoomInClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MapActivity.nativeZoom(2.0F, 20);
		activity.requestRender();
	}
}
