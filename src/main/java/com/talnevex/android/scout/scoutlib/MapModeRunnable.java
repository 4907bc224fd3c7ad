package com.talnevex.android.scout.scoutlib;

class MapModeRunnable implements Runnable {

    final MapActivity activity;

    MapModeRunnable(MapActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {

        if(activity.locationTracker != null)
            if (activity.locationTracker.isActive()) {
                if (!activity.userInteracting && !activity.locationTracker.isPaused() && !activity.locationTracker.isSimulating()) {
                    activity.followToggle.setChecked(true);
                    activity.nativeSetMode(1, 0);
                    activity.nativeSetMode(100, 1);
                    activity.userInteracting = false;
                    activity.updateControls();
                }
            }
    }
}
