/*
 * Dialog button handler with an empty onClick. Pressing the button only closes the dialog and
 * changes nothing else.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dismiss a dialog.
 */
class RestartDialogListener implements DialogInterface.OnClickListener {

    final StorePathPreferenceChangeListener listener;

    RestartDialogListener(StorePathPreferenceChangeListener preferenceListener) {
        listener = preferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }

}
