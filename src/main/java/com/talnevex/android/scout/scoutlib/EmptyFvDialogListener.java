/*
 * Dialog click handler that runs no code on a button press; the RestorePurchaseListener passed in
 * is only stored.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyFvDialogListener implements DialogInterface.OnClickListener {
    final RestorePurchaseListener dialogHost;

    EmptyFvDialogListener(RestorePurchaseListener dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
