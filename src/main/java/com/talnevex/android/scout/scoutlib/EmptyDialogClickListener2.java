/*
 * Dialog button handler that ignores the click, so pressing the button only triggers the dialog's
 * default dismissal.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    EmptyDialogClickListener2(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
