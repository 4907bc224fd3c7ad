/*
 * Dispatches a choice from the track options dialog by its index. 0 imports the track as a tour
 * and opens MainActivity with the ShowTourOnMap action and that tour id, and 1 shows the export
 * dialog. 2 renames and 3 deletes, but only when stand is false.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.wasp.WaspManager;

/**
 * Track options: show on map, export; in woodpile mode (stand == false) also rename and delete.
 */
class TrackDialogClickListener implements DialogInterface.OnClickListener {
	final TrackListFragment fragment;
	final long trackId;
	final boolean stand;

	TrackDialogClickListener(TrackListFragment fragment, long trackId, boolean stand) {
		this.fragment = fragment;
		this.trackId = trackId;
		this.stand = stand;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			long tourId = WaspManager.getInstance().importTrackAsTour(trackId);
			// -1 from importTrackAsTour means no tour was made, so nothing opens.
			if (tourId != -1) {
				Intent intent = new Intent();
				intent.setClass(fragment.getActivity(), MainActivity.class);
				intent.setAction("com.talnevex.android.scout.takwak.ShowTourOnMap");
				intent.putExtra("com.talnevex.android.scout.takwak.TourID", tourId);
				fragment.startActivity(intent);
			}
		} else if (which == 1) {
			fragment.showExportDialog(trackId);
		} else if (!stand && which == 2) {
			fragment.showRenameDialog(trackId);
		} else if (!stand && which == 3) {
			fragment.confirmDeleteTrack(trackId);
		}
	}
}
