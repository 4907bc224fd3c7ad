/*
 * Settings-fragment dialog button listener that ignores which button was pressed and performs no
 * action at all.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyGgDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment2 fragment;

    EmptyGgDialogListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
