/*
 * Forwards the cancellation of a dialog to the hosting activity as a negative answer. If the
 * activity implements ConfirmationCallback, it receives onConfirmed(false); otherwise cancelling
 * has no further effect.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final DoNotShowAgainDialog dialog;
    final Activity activity;

    CancelListener(DoNotShowAgainDialog doNotShowAgainDialog, Activity activity) {
        this.dialog = doNotShowAgainDialog;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        if (this.activity instanceof ConfirmationCallback) {
            ((ConfirmationCallback) this.activity).onConfirmed(false);
        }
    }
}
