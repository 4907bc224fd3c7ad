package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    final MissionFragment dialog;

    DialogCancelListener2(MissionFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface listener) {
        this.dialog.stopAudioRecording();
    }
}
