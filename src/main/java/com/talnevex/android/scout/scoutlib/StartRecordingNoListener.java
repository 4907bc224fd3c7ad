/*
 * Answering no to the start-recording dialog clears the map activity's
 * startTrackRecordingDialogFlag and does nothing else.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class StartRecordingNoListener implements DialogInterface.OnClickListener {
	final MapActivity activity;

	StartRecordingNoListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startTrackRecordingDialogFlag = false;
	}
}
