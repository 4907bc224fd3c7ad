package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dialog click handler that keeps a MainActivity reference, but its onClick does nothing, so a
 * click has only the dialog's own default effect.
 */
class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
