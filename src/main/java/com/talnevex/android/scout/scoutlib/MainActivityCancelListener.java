/*
 * On cancel of the dialog, marks the exit dialog as shown, runs the activity's
 * exit-with-confirmation step and then finishes the activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainActivityCancelListener implements DialogInterface.OnCancelListener {

    final MainActivity activity;

    MainActivityCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        // Set before the call so exitWithConfirmation can see it.
        activity.exitDialogShown = true;
        activity.exitWithConfirmation();
        activity.finish();
    }
}
