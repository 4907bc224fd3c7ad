/*
 * On dialog cancel, replaces the Bsfv singleton's username with an empty string. The runnable
 * passed to the constructor is stored, and the cancel handler takes no other action.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.talnevex.android.scout.bsfv.Bsfv;

/**
 * Dialog cancel listener.
 */
class DeleteDialogCancelListener implements DialogInterface.OnCancelListener {
    
    final BsfvCredentialsCheckRunnable credentialsCheck;

    DeleteDialogCancelListener(BsfvCredentialsCheckRunnable runnable) {
        credentialsCheck = runnable;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Bsfv.getInstance().setUsername("");
    }
}
