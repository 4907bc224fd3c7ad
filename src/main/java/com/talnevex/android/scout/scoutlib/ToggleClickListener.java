/*
 * Click handler that sets the host editor's activeIndex to 1 and notifies its session listener, if
 * there is one, with hintsEnabled cleared during the callback and set to true afterwards.
 */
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
        this.host.hintsEnabled = false;
        this.host.activeIndex = 1;
        if(this.host.sessionListener != null) {
            this.host.sessionListener.onSessionResponse(this);
        }

        this.host.hintsEnabled = true;
    }
}
