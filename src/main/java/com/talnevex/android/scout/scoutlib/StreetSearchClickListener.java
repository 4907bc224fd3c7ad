/*
 * Click handler that forwards a press to the street search activity's onSearchClicked.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class StreetSearchClickListener implements View.OnClickListener {
    final RoutingSearchStreetActivity activity;

    StreetSearchClickListener(RoutingSearchStreetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClicked();
    }
}
