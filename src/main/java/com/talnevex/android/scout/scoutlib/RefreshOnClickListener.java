/*
 * Resets the CoordinateEditor's active index to 0 and hands this listener to its session listener.
 * Hints are switched off for that call and switched back on afterwards, even when no session
 * listener is set.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class RefreshOnClickListener implements View.OnClickListener {
    final CoordinateEditor owner;
    final WaypointInfoFragment item;

    RefreshOnClickListener(CoordinateEditor owner, WaypointInfoFragment item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View view) {
        this.owner.hintsEnabled = false;
        this.owner.activeIndex = 0;

        if (this.owner.sessionListener != null) {
            this.owner.sessionListener.onSessionResponse(this);
        }

        this.owner.hintsEnabled = true;
    }
}
