/*
 * Confirmation handler that sets the tacho recording status to Off before resetting the tracking
 * service's tacho. It then marks the fragment's reset dialog as no longer shown.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.RecordingState;

class TachoResetListener implements DialogInterface.OnClickListener {
    final TachoFragment tachoHolder;

    TachoResetListener(TachoFragment tachoHolder) {
        this.tachoHolder = tachoHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GpsTacho gpsTacho = tachoHolder.trackingService.getGpsTacho();
        gpsTacho.setTachoStatus(RecordingState.Off);
        gpsTacho.reset();
        tachoHolder.resetDialogShown = false;
    }
}
