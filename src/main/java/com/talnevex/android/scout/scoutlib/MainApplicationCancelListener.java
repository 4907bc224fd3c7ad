/*
 * Cancel handler for a dialog raised by the application: cancelling it sets the application's
 * dialogShowing flag back to false.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainApplicationCancelListener implements DialogInterface.OnCancelListener {

    final MainApplication application;

    MainApplicationCancelListener(MainApplication application) {
        this.application = application;
    }

    public void onCancel(DialogInterface dialog) {
        application.dialogShowing = false;
    }
}
