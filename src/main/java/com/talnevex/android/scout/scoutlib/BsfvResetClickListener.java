/*
 * Dialog button handler that clears the username held by the shared Bsfv instance by setting it to
 * an empty string, whichever button fired.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.bsfv.Bsfv;

class BsfvResetClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dlg, int arg1) {
        Bsfv.getInstance().setUsername("");
    }

    BsfvResetClickListener(BsfvCredentialsCheckRunnable ccr) {
        this.owner = ccr;
    }

    final BsfvCredentialsCheckRunnable owner;
}
