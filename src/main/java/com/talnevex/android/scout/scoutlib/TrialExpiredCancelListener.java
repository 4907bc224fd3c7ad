/*
 * Cancelling the trial-expired dialog prepares the application for exit, then sends a back press
 * to the activity hosting the map screen.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class TrialExpiredCancelListener implements DialogInterface.OnCancelListener {
    final MapActivity activity;
    TrialExpiredCancelListener(MapActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        MainApplication.getInstance().prepareForExit();

        activity.getActivity().onBackPressed();
    }
}
