/*
 * On dialog cancel, first restores the application's current map, then calls onBackPressed on the
 * host activity, so the back navigation happens after the map is restored.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Restores the current map and navigates back on cancel.
 */
class MapBackCancelListener implements DialogInterface.OnCancelListener {
    
    final MapActivity activity;

    MapBackCancelListener(MapActivity mapActivity) {
        activity = mapActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MainApplication.getInstance().restoreCurrentMap();
        activity.getActivity().onBackPressed();
    }
}
