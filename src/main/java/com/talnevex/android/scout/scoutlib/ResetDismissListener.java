/*
 * Cancelling the reset dialog, by back key or a touch outside, clears the fragment's
 * resetDialogShown flag, which would otherwise stay set.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ResetDismissListener implements DialogInterface.OnCancelListener {
	final TachoFragment fragment;

	ResetDismissListener(TachoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.resetDialogShown = false;
	}
}
