/*
 * Toggles group position mode on MapActivity from its groupPositionButton, passing numeric mode
 * pairs to nativeSetMode, then requests a render and invalidates the GL map view so the change is
 * drawn.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ModeToggleClickListener implements View.OnClickListener {
    final MapActivity activity;

    ModeToggleClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.groupPositionButton.isChecked()) {
            activity.groupPositionActive = true;
            MapActivity.nativeSetMode(1, 1);
        } else {
            MapActivity.nativeSetMode(1, 0);
            MapActivity.nativeSetMode(100, 1);
            activity.groupPositionActive = false;
        }
        activity.requestRender();
        activity.glMapView.invalidate();
    }

}
