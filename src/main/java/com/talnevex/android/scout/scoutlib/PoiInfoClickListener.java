/*
 * Click handler that opens the waypoint editor for a new waypoint. It marks the application as
 * creating a waypoint, then starts ContainerActivity with action POI_INFO_FRAGMENT and mode
 * MODE_NEW.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.view.View;

class PoiInfoClickListener implements View.OnClickListener {
    final WaypointListFragment fragment;

    PoiInfoClickListener(WaypointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainApplication.getInstance().setCreatingWaypoint(true);
        Intent newWpIntent = new Intent(fragment.getActivity(), ContainerActivity.class);
        newWpIntent.setAction("POI_INFO_FRAGMENT");
        newWpIntent.putExtra("mode", WaypointInfoFragment.MODE_NEW);
        fragment.startActivity(newWpIntent);
    }
}
