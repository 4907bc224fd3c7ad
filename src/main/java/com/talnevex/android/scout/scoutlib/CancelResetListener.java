/*
 * Clears the application's pending-dialog flag when a dialog is cancelled, for example by Back or
 * a tap outside it.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CancelResetListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    CancelResetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        MainApplication.getInstance().setDialogPending(false);
    }
}
