package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyGgCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    EmptyGgCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
