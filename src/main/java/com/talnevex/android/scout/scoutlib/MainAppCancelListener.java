/*
 * Clears the application's dialogShowing flag when a dialog is cancelled, for example with the
 * back key, rather than closed by a button.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainAppCancelListener implements DialogInterface.OnCancelListener {
    final MainApplication app;

    MainAppCancelListener(MainApplication app) {
        this.app = app;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        app.dialogShowing = false;
    }

   }
