/*
 * Dialog click handler that turns the GpsTacho off and resets it, resumes recording through
 * WaspManager with false as the second argument, and finally clears MapActivity's
 * pauseTrackRecordingDialogFlag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.wasp.WaspManager;

class TachoResetOnClickListener implements DialogInterface.OnClickListener
{
    final MapActivity activity;
    final GpsTacho tacho;

    TachoResetOnClickListener(MapActivity activity, GpsTacho tacho)
    {
        this.activity = activity;
        this.tacho = tacho;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        tacho.setTachoStatus(RecordingState.Off);
        tacho.reset();
        WaspManager.getInstance().resumeRecording(activity.getActivity(), false);
        activity.pauseTrackRecordingDialogFlag = false;
    }
}
