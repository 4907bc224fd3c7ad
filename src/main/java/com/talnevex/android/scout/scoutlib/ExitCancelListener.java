/*
 * Cancel button handler for the exit warning dialog. Its onClick is empty, so the button only
 * closes the dialog and the app keeps running.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dismiss a dialog.
 */
class ExitCancelListener implements android.content.DialogInterface.OnClickListener {

    final AppFragment clickListener;

    ExitCancelListener(AppFragment appFragment) {
        clickListener = appFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
