/*
 * Starts the map download service for the micro map chosen in a dialog, then closes the dialog and
 * sets the fragment's selected id to -1. The service learns which map to fetch only from the
 * micro-map flag and the item's unique id in the intent.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnevex.android.scout.map.MapCatalogItem;
import com.talnevex.android.scout.map.MapDownloadService;

/**
 * Downloads the newer version of a micro map.
 */
class UpdateMapClickListener implements View.OnClickListener {
	final DownloadFragment owner;
	final MapCatalogItem mapItem;
	final AlertDialog dialog;

	UpdateMapClickListener(DownloadFragment owner, MapCatalogItem mapItem, AlertDialog dialog) {
		this.owner = owner;
		this.mapItem = mapItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(), MapDownloadService.class);
		intent.setAction("com.talnevex.android.scout.StartDownload");
		intent.putExtra("com.talnevex.android.scout.MicroMap", true);
		intent.putExtra("com.talnevex.android.scout.MicroMapID", mapItem.getUniqueId());
		// The download runs in the service, not in this dialog, so dismissing the dialog next does
		// not cancel the request.
		owner.getActivity().startService(intent);
		dialog.dismiss();
		owner.setSelectedId(-1L);
	}
}
