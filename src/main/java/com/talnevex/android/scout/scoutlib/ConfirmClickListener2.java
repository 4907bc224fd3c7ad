/*
 * Dialog button handler that tells the owning controller to stop audio recording, whichever button
 * index it receives.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final DialogController owner;

    ConfirmClickListener2(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.stopAudioRecording();
    }
}
