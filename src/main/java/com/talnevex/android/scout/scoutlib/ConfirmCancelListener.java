/*
 * On dialog cancel, sets MapActivity's stopTrackRecordingDialogFlag back to false and does nothing
 * else.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dialog cancel listener.
 */
class ConfirmCancelListener implements DialogInterface.OnCancelListener {

    final MapActivity activity;

    ConfirmCancelListener(MapActivity mapActivity) {
        activity = mapActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.stopTrackRecordingDialogFlag = false;
    }

}
