/*
 * Dialog button handler with an empty onClick. Pressing the button only closes the dialog and
 * changes no other state.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dismisses the dialog without further action.
 */
class MemoryRestartListener implements DialogInterface.OnClickListener {
    
    final StorePathPreferenceChangeListener listener;

    MemoryRestartListener(StorePathPreferenceChangeListener changeListener) {
        listener = changeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }

}
