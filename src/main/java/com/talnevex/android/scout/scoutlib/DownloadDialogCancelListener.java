package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * The cancel-download question was dismissed: the download goes on.
 */
class DownloadDialogCancelListener implements DialogInterface.OnCancelListener {
	final ConfirmDialog owner;

	DownloadDialogCancelListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.downloadCancelled = false;
	}
}
