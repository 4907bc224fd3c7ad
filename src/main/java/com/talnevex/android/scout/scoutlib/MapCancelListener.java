package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Resets the activity's cancelled flag when the dialog is cancelled.
 *
 */
class MapCancelListener implements DialogInterface.OnCancelListener {

    final MapActivity activity;

    MapCancelListener(MapActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Runs only on cancel, such as the back key; a plain dismiss leaves the flag as it was.
        activity.startTrackRecordingDialogFlag = false;
    }
}
