/*
 * Dialog button listener holding a StorePathPreferenceChangeListener reference; its onClick is
 * empty, so a press triggers no code here.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyJnDialogListener implements DialogInterface.OnClickListener {
    final StorePathPreferenceChangeListener dialogHost;

    EmptyJnDialogListener(StorePathPreferenceChangeListener dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
