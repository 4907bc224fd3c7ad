package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CancelListener2 implements DialogInterface.OnCancelListener {
    final DialogButtonHandler owner;

    CancelListener2(DialogButtonHandler owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        this.owner.setSelectedId(-1L);
    }
}
