/*
 * On dialog cancel, clears MainApplication's resetInProgress flag and zeroes resetTimestamp, so no
 * reset is recorded as running.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ResetStateCancelListener implements DialogInterface.OnCancelListener {
    final MainApplication application;

    ResetStateCancelListener(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        application.resetInProgress = false;
        application.resetTimestamp  = 0L;
    }

}
