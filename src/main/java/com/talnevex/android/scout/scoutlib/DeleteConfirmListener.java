/*
 * On confirmation, marks the tour reset as confirmed in the application, has the tacho fragment
 * save the tour passing the clicked button, and clears its resetDialogShown flag.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TachoFragment host;

    DeleteConfirmListener(TachoFragment host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().setTourResetConfirmed(true);
        host.saveTourAndShowInfo(which);
        host.resetDialogShown = false;
    }
}
