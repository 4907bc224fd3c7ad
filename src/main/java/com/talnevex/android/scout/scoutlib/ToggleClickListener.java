package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final CoordinateEditor host;
    final WaypointInfoFragment callback;

    ToggleClickListener(CoordinateEditor host, WaypointInfoFragment callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.host.syncEnabled = false;
        this.host.mode = 1;
        if(this.host.map != null) {
            this.host.map.onSessionResponse(this);
        }

        this.host.syncEnabled = true;
    }
}
