/*
 * On click, sets the coordinate editor's active index to 1 and notifies its session listener, if
 * one is set, with this listener as the source.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class TriggerClickListener implements View.OnClickListener {
    final CoordinateEditor host;
    final WaypointInfoFragment owner;
    TriggerClickListener(CoordinateEditor host, WaypointInfoFragment owner) {
        this.host = host;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Hints are off while the session listener runs and switched on again afterwards.
        host.hintsEnabled = false;
        host.activeIndex = 1;
        if(host.sessionListener != null)
            host.sessionListener.onSessionResponse(this);
        host.hintsEnabled = true;
    }

}
