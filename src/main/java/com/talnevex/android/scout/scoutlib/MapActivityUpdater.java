/*
 * Timer task that refreshes the map activity's group navigation progress and then has the activity
 * schedule its next run.
 */
package com.talnevex.android.scout.scoutlib;

class MapActivityUpdater implements Runnable {

    final MapActivity activity;

    MapActivityUpdater(MapActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateGroupNavigationProgress();
        activity.scheduleDelayedTask();
    }
}
