/*
 * Confirms the end of a recording from the map screen. It clears the map's save-track dialog flag,
 * then tells WaspManager to stop recording, passing fixed arguments and the current activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.wasp.WaspManager;

class WaspConfirmListener implements DialogInterface.OnClickListener {

	final MapActivity owner;

	WaspConfirmListener(MapActivity owner) {
 		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is cleared before recording is stopped.
		owner.saveTrackDialogFlag = false;
		WaspManager.getInstance().stopRecording("", "", 0L, true, owner.getActivity());
	}
}
