/*
 * When the dialog is cancelled, stops audio recording through the owning DialogController so
 * recording does not outlive the dialog.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final DialogController dialog;

    DialogCancelListener2(DialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface listener) {
        this.dialog.stopAudioRecording();
    }
}
