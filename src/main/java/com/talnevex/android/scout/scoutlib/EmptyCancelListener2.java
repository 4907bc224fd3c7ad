/*
 * Cancel handler for a delete-media dialog that does nothing when the dialog is cancelled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyCancelListener2 implements DialogInterface.OnCancelListener {

	final DeleteMediaClickListener owner;

	EmptyCancelListener2(DeleteMediaClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
