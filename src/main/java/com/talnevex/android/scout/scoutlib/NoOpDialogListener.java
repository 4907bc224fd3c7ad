/*
 * Dialog button handler that ignores the press, so the button only triggers the dialog's default
 * dismissal.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final TrackListFragment owner;

    NoOpDialogListener(TrackListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
