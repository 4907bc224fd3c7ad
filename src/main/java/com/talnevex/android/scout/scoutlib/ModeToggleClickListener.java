package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ModeToggleClickListener implements View.OnClickListener {
    final MapActivity activity;

    ModeToggleClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.modeToggle.isChecked()) {
            activity.navigationMode = true;
            MapActivity.nativeSetMode(1, 1);
        } else {
            MapActivity.nativeSetMode(1, 0);
            MapActivity.nativeSetMode(100, 1);
            activity.navigationMode = false;
        }
        activity.updateMapView();
        activity.mapView.invalidate();
    }

}
