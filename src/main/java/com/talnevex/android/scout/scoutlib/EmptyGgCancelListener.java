/*
 * Dialog button handler with an empty body, bound to the settings fragment; a press leads to no
 * work here.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyGgCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment2 fragment;

    EmptyGgCancelListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
