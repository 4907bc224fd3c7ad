/*
 * Click listener held by a ConfirmDialog; its onClick takes no action and the stored owner is
 * never read.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    CloseDialogListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
