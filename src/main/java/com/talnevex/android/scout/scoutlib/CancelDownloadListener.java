/*
 * Cancels a running map download when the dialog button is pressed, by starting MapDownloadService
 * with the cancel action. It also clears the dialog's downloadCancelled flag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MapDownloadService;

class CancelDownloadListener implements DialogInterface.OnClickListener {

	final ConfirmDialog owner;

	CancelDownloadListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intentService = new Intent(owner.getActivity(), MapDownloadService.class);
		intentService.setAction("com.talnevex.android.scout.CancelDownload");
		// The flag is cleared before the service is started.
		owner.downloadCancelled = false;
		owner.getActivity().startService(intentService);
	}
}
