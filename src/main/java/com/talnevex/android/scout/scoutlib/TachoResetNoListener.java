/*
 * Switches the tracking service's tacho to Off, resets it without saving the tour, and then clears
 * the map activity's tachoResetDialogShown flag. The status is set to Off before the reset call.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;

/**
 * Resets the tacho without saving the tour (cf. TachoResetListener of TachoFragment).
 */
class TachoResetNoListener implements DialogInterface.OnClickListener {
	final MapActivity activity;

	TachoResetNoListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GpsTacho tacho = MainApplication.getInstance().getTrackingService().getGpsTacho();
		tacho.setTachoStatus(RecordingState.Off);
		tacho.reset();
		activity.tachoResetDialogShown = false;
	}
}
