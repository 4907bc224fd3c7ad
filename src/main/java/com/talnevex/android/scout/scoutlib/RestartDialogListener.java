package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dismiss a dialog.
 */
class RestartDialogListener implements DialogInterface.OnClickListener {

    final StorePathPreferenceListener listener;

    RestartDialogListener(StorePathPreferenceListener preferenceListener) {
        listener = preferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }

}
