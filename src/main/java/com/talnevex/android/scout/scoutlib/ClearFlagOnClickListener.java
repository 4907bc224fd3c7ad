/*
 * Dialog button handler that clears the application's shared dialogShowing flag, whichever button
 * index it receives.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearFlagOnClickListener implements DialogInterface.OnClickListener {
    final MainApplication application;

    ClearFlagOnClickListener(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        application.dialogShowing = false;
    }
}
