/*
 * Dialog button handler that starts track recording. It sets the tacho to Recording, switches the
 * menu item to the stop icon, clears the activity's start-recording dialog flag, and starts
 * recording through WaspManager.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.wasp.WaspManager;

class StartRecordingListener2 implements
		android.content.DialogInterface.OnClickListener {

	StartRecordingListener2(MapActivity _activity, GpsTacho _tacho,
			MenuItem _menuItem) {
		activity = _activity;
		tacho = _tacho;
		menuItem = _menuItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tacho.setTachoStatus(RecordingState.Recording);
		menuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_action_stop));
		// Cleared once the user confirms the start in this dialog.
		activity.startTrackRecordingDialogFlag = false;
		WaspManager.getInstance().startRecording(activity.getActivity());
	}

	final GpsTacho tacho;
	final MenuItem menuItem;
	final MapActivity activity;
}
