/*
 * Clears the application's dialogShowing flag when a dialog button is pressed, which is the path
 * the cancel listener does not cover.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainAppDismissClickListener implements DialogInterface.OnClickListener {
    final MainApplication app;

    MainAppDismissClickListener(MainApplication app) {
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        app.dialogShowing = false;
    }

   }
