package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Click handler that ignores which view was clicked and calls startSearch on the
 * RoutingSearchHouseActivity it was given.
 */
class SearchHouseClickListener implements View.OnClickListener {
    final RoutingSearchHouseActivity activity;

    SearchHouseClickListener(RoutingSearchHouseActivity routingSearchHouseActivity) {
        this.activity = routingSearchHouseActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.startSearch();
    }
}
