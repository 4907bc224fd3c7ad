/*
 * Click handler for a map-screen button: each click advances the application's position mode by
 * one modulo 3, tells the native engine, swaps the button background and requests a redraw.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Position button: cycles the position mode free (0) -> follow (1) -> follow with compass (2) -> free.
 */
class MapViewHolder2 implements View.OnClickListener {
	final MapActivity owner;

	MapViewHolder2(MapActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Mode 2 plus one gives 3, and 3 % 3 wraps it back to 0.
		int mode = (MainApplication.getInstance().getPositionMode() + 1) % 3;
		MainApplication.getInstance().setPositionMode(mode);
		// Both following modes, 1 and 2, pass 1 here. Only mode 0 passes 0.
		MapActivity.setNativeMode(1, mode == 0 ? 0 : 1);
		if (mode == 0) {
			v.setBackgroundResource(R.drawable.location);
		} else if (mode == 1) {
			v.setBackgroundResource(R.drawable.location_fix);
		} else {
			v.setBackgroundResource(R.drawable.compass_fix);
		}
		owner.requestRender();
		v.post(new InvalidateViewRunnable(this));
	}
}
