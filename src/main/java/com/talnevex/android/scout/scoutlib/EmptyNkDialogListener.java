/*
 * Dialog button listener that keeps a WaypointInfoFragment reference and responds to any button
 * with no action at all.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyNkDialogListener implements DialogInterface.OnClickListener {
    final WaypointInfoFragment controller;

    EmptyNkDialogListener(WaypointInfoFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
