/*
 * Switches the GPS tacho to Recording, asks WaspManager to resume recording for the map's
 * activity, then clears the map's pause-dialog flag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.wasp.WaspManager;

class StartRecordingListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    final GpsTacho tacho;

    StartRecordingListener(MapActivity activity, GpsTacho tacho) {
        this.activity = activity;
        this.tacho = tacho;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The tacho status is changed before recording resumes.
        this.tacho.setTachoStatus(RecordingState.Recording);
        WaspManager.getInstance().resumeRecording(this.activity.getActivity(), true);
        this.activity.pauseTrackRecordingDialogFlag = false;
    }
}
