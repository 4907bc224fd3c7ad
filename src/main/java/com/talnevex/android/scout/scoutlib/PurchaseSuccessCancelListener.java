package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Leaving the purchase success message by touching outside: nothing more to do.
 */
class PurchaseSuccessCancelListener implements DialogInterface.OnCancelListener {
	final RegionListFragment owner;

	PurchaseSuccessCancelListener(RegionListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
