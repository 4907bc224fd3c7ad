/*
 * On click, shows the fragment's current tour on the map by passing the tour's id to
 * showTourOnMap.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class TrackItemOnClickListener implements View.OnClickListener
{
    final TourInfoFragment trackList;

    TrackItemOnClickListener(TourInfoFragment trackList)
    {
        this.trackList = trackList;
    }

    @Override
    public void onClick(View view) {
        trackList.showTourOnMap(trackList.tour.getId());
    }
}
