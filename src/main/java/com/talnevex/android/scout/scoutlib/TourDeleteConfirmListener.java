/*
 * Collects the checked tours from the list adapter and asks cloud synchronization to delete them
 * by id. It then removes each one's GPX file from the tracks directory, clears the active tour id
 * if it points at that tour, and deletes the tour locally. Afterwards it hides the delete button
 * and reloads the list.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.View;

import com.talnevex.android.scout.core.CloudSynchronization;
import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Tour;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the checked tours (cf. TourDeleteDialogListener, which deletes all of them).
 */
class TourDeleteConfirmListener implements DialogInterface.OnClickListener {
	final TourListFragment owner;

	TourDeleteConfirmListener(TourListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without an adapter there are no checked tours to delete.
		if (owner.adapter == null) {
			return;
		}
		ArrayList<Tour> checked = new ArrayList<Tour>();
		for (Tour tour : owner.adapter.tours) {
			if (tour.getTourChecked()) {
				checked.add(tour);
			}
		}
		long[] checkedIds = new long[checked.size()];
		for (int i = 0; i < checkedIds.length; i++) {
			checkedIds[i] = checked.get(i).getId();
		}
		CloudSynchronization.getInstance().deleteTours(checkedIds);
		String tracksPath = FileSharingController.getInstance().getTracksDirectory();
		for (Tour tour : checked) {
			// Without a tracks directory only the tour record is deleted.
			if (tracksPath != null) {
				File file = new File(tracksPath, tour.getGpxFilename());
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
			if (MainApplication.getInstance().getActiveTourId() == tour.getId()) {
				// -1 marks that no tour is active.
				MainApplication.getInstance().setActiveTourId(-1L);
			}
			tour.delete();
		}
		if (owner.adapter.fab != null) {
			owner.adapter.fab.setVisibility(View.GONE);
		}
		owner.reloadTours();
	}
}
