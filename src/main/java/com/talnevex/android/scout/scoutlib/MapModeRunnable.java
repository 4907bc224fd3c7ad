/*
 * Runnable that puts MapActivity into group position display: it checks the group position button,
 * sets two native map modes and refreshes the position buttons.
 */
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.core.RecordingState;

class MapModeRunnable implements Runnable {

    final MapActivity activity;

    MapModeRunnable(MapActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {

        // Nothing happens unless geo data exists with a fix, group positioning is inactive, the
        // tacho is not paused and debug position mode is off.
        if(activity.geoDataBundle != null)
            if (activity.geoDataBundle.hasFix()) {
                if (!activity.groupPositionActive && activity.geoDataBundle.getGpsTacho().getTachoStatus() != RecordingState.Pause && !MainApplication.getInstance().isDebugPositionMode()) {
                    activity.groupPositionButton.setChecked(true);
                    activity.nativeSetMode(1, 0);
                    activity.nativeSetMode(100, 1);
                    activity.groupPositionActive = false;
                    activity.updatePositionButtons();
                }
            }
    }
}
