/*
 * Click handler that clears the download state of the Bsfv singleton and then has the owning
 * DialogController refresh so the dialog shows the reset state.
 */
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.bsfv.Bsfv;

/**
 * Resets state of BSFV.
 *
 */
class BsfvResetClickListener2 implements android.view.View.OnClickListener {

    final DialogController owner;

    BsfvResetClickListener2(DialogController owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View v) {

        Bsfv.getInstance().resetDownloadState();
        owner.refreshState();
    }
}
