/*
 * Marks the dialog as confirmed on the application, passes the pressed button index to the map
 * activity's onDialogChoice, then clears mapPromptShown.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapDialogClickListener implements DialogInterface.OnClickListener {
    final MapActivity activity;

    MapDialogClickListener(MapActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().setDialogConfirmed(true);
        this.activity.onDialogChoice(which);
        this.activity.mapPromptShown = false;
    }
}
