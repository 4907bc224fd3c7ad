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
        this.owner.syncEnabled = false;
        this.owner.mode = 0;

        if (this.owner.map != null) {
            this.owner.map.onSessionResponse(this);
        }

        this.owner.syncEnabled = true;
    }
}
