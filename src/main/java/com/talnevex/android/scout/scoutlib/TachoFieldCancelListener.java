/*
 * Cancelling the tacho field dialog sets the activity's selectedTachoField back to -1.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class TachoFieldCancelListener implements DialogInterface.OnCancelListener {
	final MapActivity activity;

	TachoFieldCancelListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.selectedTachoField = -1;
	}
}
