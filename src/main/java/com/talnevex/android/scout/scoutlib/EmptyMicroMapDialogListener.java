/*
 * Dialog button listener tied to a MicroMapTreeActivity whose onClick has an empty body, so no
 * action follows a press.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyMicroMapDialogListener implements DialogInterface.OnClickListener {
    final MicroMapTreeActivity activity;

    EmptyMicroMapDialogListener(MicroMapTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
