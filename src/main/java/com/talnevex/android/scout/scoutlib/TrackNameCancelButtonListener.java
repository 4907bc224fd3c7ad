package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class TrackNameCancelButtonListener implements DialogInterface.OnClickListener {
	final MapActivity activity;

	TrackNameCancelButtonListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveFilenameTrackDialogFlag = false;
	}
}
