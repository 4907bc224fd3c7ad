package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyGgDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    EmptyGgDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
