/*
 * Dialog button listener with an empty handler, so pressing the button just closes the dialog with
 * no further action.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyDialogClickListener3 implements DialogInterface.OnClickListener {
    final ConfirmDialog host;

    EmptyDialogClickListener3(ConfirmDialog host) {
        this.host = host;
    }

    @Override
	public void onClick(DialogInterface arg0, int arg1) {
    }

   }
