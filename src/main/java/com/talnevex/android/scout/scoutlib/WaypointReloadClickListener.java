package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Click handler that calls showPoiOnMap for the fragment's current waypoint with the second flag
 * false, the counterpart of WaypointEditModeClickListener.
 */
class WaypointReloadClickListener implements View.OnClickListener {

    final WaypointInfoFragment fragment;

    WaypointReloadClickListener(WaypointInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPoiOnMap(fragment.poiId, false);
    }
}
