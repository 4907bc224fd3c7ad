/*
 * Dialog button handler that sets MapActivity's saveFilenameTrackDialogFlag back to false,
 * whichever button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearFlagClickListener implements DialogInterface.OnClickListener {
    final MapActivity activity;

    ClearFlagClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveFilenameTrackDialogFlag = false;
    }
}
