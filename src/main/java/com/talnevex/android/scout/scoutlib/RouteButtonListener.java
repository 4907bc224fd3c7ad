/*
 * Button click handler that forwards each click to WaypointInfoFragment.openRouting, ignoring the
 * clicked view. What routing opens is up to the fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Call openRouting() when button was clicked.
 */
class RouteButtonListener implements View.OnClickListener {
    
    final WaypointInfoFragment fragment;

    RouteButtonListener(WaypointInfoFragment infoFragment) {
        fragment = infoFragment;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        fragment.openRouting();
    }
}
