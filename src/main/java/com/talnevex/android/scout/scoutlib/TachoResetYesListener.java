package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Saves the recorded tour and shows its info (cf. DeleteConfirmListener of TachoFragment).
 */
class TachoResetYesListener implements DialogInterface.OnClickListener {
	final MapActivity activity;

	TachoResetYesListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainApplication.getInstance().setTourResetConfirmed(true);
		activity.saveTachoTourAndShowInfo(which);
		activity.tachoResetDialogShown = false;
	}
}
