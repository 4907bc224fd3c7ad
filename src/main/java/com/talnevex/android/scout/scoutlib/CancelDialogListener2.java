/*
 * Negative-button handler for ConfirmDialog's same-bundle download prompt; its click leaves
 * everything to the dialog's own dismissal.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {
	CancelDialogListener2(ConfirmDialog _owner) {
		owner = _owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	final ConfirmDialog owner;
}
