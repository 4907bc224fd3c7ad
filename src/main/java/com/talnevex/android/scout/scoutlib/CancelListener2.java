package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CancelListener2 implements DialogInterface.OnCancelListener {
    final DownloadFragment owner;

    CancelListener2(DownloadFragment owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        this.owner.dismiss(-1L);
    }
}
