/*
 * Maps a click position in a list that leaves out the recording track back to the matching track,
 * then opens that track's options.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.AdapterView;

import com.peltevio.android.woodpecker.entities.Track;
import com.talnevex.android.scout.wasp.WaspManager;

import java.util.List;

/**
 * Shows the options of the clicked track (the list leaves out the track being recorded).
 */
class TrackItemClickListener2 implements AdapterView.OnItemClickListener {
	final TrackListFragment fragment;
	final List<Track> tracks;

	TrackItemClickListener2(TrackListFragment fragment, List<Track> tracks) {
		this.fragment = fragment;
		this.tracks = tracks;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tracks == null) {
			return;
		}
		long recordingTrackId = WaspManager.getInstance().getRecordingTrackId();
		int index = -1;
		for (Track track : tracks) {
			// index counts only tracks other than the recording one, because && skips ++index for
			// it; e.g. with tracks A, B (recording), C, position 1 selects C.
			if (track.getId() != recordingTrackId && ++index == position) {
				fragment.showTrackOptions(track.getId());
				return;
			}
		}
	}
}
