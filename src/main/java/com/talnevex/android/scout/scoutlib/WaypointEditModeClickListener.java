package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Click handler that shows the fragment's current waypoint on the map through showPoiOnMap,
 * passing true as the second flag.
 */
class WaypointEditModeClickListener implements View.OnClickListener {
    final WaypointInfoFragment fragment;


    WaypointEditModeClickListener(WaypointInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPoiOnMap(fragment.poiId, true);
    }
}
