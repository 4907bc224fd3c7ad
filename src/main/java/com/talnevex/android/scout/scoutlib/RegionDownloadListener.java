package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.map.MMTileBundle;

/**
 * Download button of the region dialog: checks and asks for the download of the bundle.
 */
class RegionDownloadListener implements DialogInterface.OnClickListener {
	final ConfirmDialog owner;
	final MMTileBundle bundle;

	RegionDownloadListener(ConfirmDialog owner, MMTileBundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConfirmDialog.requestDownload(owner, bundle);
	}
}
