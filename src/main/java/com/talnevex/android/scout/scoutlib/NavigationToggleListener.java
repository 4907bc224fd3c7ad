/*
 * Toggles navigation on the map activity: it starts navigation when it has not started and stops
 * it otherwise, then requests a render so the map shows the new state.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Turn navigation on or off.
 */
class NavigationToggleListener implements View.OnClickListener {
    
    final MapActivity activity;

    NavigationToggleListener(MapActivity mapActivity) {
        activity = mapActivity;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Without a geo data bundle, the click is ignored and no render is requested.
        if (activity.geoDataBundle == null)
            return;
        if (!activity.geoDataBundle.getNavigation().isNavigationStarted())
            activity.startNavigation();
        else
            activity.stopNavigation();
        activity.requestRender();
    }

}
