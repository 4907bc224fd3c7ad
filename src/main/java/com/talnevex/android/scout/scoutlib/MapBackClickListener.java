/*
 * Dialog button handler that readies the application for exit via prepareForExit and then performs
 * the Back action on the map's host activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapBackClickListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    MapBackClickListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().prepareForExit();

        activity.getActivity().onBackPressed();
    }
}
