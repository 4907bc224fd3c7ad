/*
 * Handles the intro's replay button: it turns woodpile mode off, clears the edit preference, then
 * chooses where to go by how many tracks the wasp manager holds, and closes the intro.
 */
package com.talnevex.android.scout.wasp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.TrackListFragment;
import com.peltevio.android.woodpecker.entities.Track;

import java.util.List;

class WaspReplayClickListener implements View.OnClickListener
{
	final WaspIntroActivity activity;
	
	WaspReplayClickListener(WaspIntroActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		WaspManager.getInstance().setWoodpileMode(false);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("settings_wasp_edit", false);
		editor.commit();
		
		List<Track> tracks = WaspManager.getInstance().getAllTracks();
		
		// A null or empty track list skips navigation, and the intro just closes.
		if (tracks != null && tracks.size() > 0)
		{
			if (tracks.size() == 1)
			{
				// A single track is imported as a new tour, and the tour's id is sent to the map
				// with the show-tour action. CLEAR_TOP reuses a map activity already in the task
				// and drops anything above it.
				long newTour = WaspManager.getInstance().importTrackAsTour(tracks.get(0).getId());
				Intent intent = new Intent();
				intent.setClass(activity, MapActivity.class);
				intent.setAction("com.talnevex.android.scout.takwak.ShowTourOnMap");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.talnevex.android.scout.takwak.TourID", newTour);
				activity.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(activity, MainActivity.class);
				// With two or more tracks, the main activity opens with the track list fragment's
				// class name as the action.
				intent.setAction(TrackListFragment.class.getName());
				activity.startActivity(intent);
			}
		}
		activity.finish();
	}
}
