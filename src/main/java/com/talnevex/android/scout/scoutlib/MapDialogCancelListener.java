/*
 * On dialog cancel, sets MapActivity's saveFilenameTrackDialogFlag back to false and takes no
 * other action.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Clears the dialog open flag.
 */
class MapDialogCancelListener implements DialogInterface.OnCancelListener {
    
    final MapActivity activity;

    MapDialogCancelListener(MapActivity mapActivity) {
        activity = mapActivity;
    }

    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.saveFilenameTrackDialogFlag = false;
    }

}
