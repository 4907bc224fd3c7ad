/*
 * Renames the given track to the text typed in the dialog, stores it and reloads the fragment's
 * track list. An empty name or an unknown track id leaves everything unchanged.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.widget.EditText;

import com.peltevio.android.woodpecker.entities.Track;
import com.talnevex.android.scout.wasp.WaspManager;

class TrackRenameClickListener implements DialogInterface.OnClickListener {
	final TrackListFragment fragment;
	final EditText nameInput;
	final long trackId;

	TrackRenameClickListener(TrackListFragment fragment, EditText nameInput, long trackId) {
		this.fragment = fragment;
		this.nameInput = nameInput;
		this.trackId = trackId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		Track track = WaspManager.getInstance().getTrackById(trackId);
		if (track != null && name.length() > 0) {
			track.setTrackName(name);
			WaspManager.getInstance().updateTrack(track);
			fragment.loadTrackList();
		}
	}
}
