/*
 * Shows the mission POI picked from a dialog list, using the clicked position to look up its id in
 * tracks.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import java.util.ArrayList;

class TrackItemClickListener implements DialogInterface.OnClickListener
{

    final MapActivity activity;
    final ArrayList tracks;

    TrackItemClickListener(MapActivity activity, ArrayList tracks)
    {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked item's position, so tracks must hold Long ids in the same order as
        // the dialog items.
        Long selected = (Long) tracks.get(which);
        activity.showMissionPoi(selected);
    }
}
