/*
 * Confirmation handler that deletes the track with the captured id and then reloads the owning
 * list. Because the reload runs after the delete, it sees the deletion.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.wasp.WaspManager;

class DeleteTourListener implements DialogInterface.OnClickListener {
    final TrackListFragment owner;
    final long tourId;

    DeleteTourListener(TrackListFragment owner, long tourId) {
        this.owner = owner;
        this.tourId = tourId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaspManager.getInstance().deleteTrack(tourId);
        owner.loadTrackList();
    }
}
