/*
 * Dialog button listener with an empty onClick, so pressing the button runs no extra code of its
 * own.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyDeDialogListener implements DialogInterface.OnClickListener {
    final TourListFragment dialog;

    EmptyDeDialogListener(TourListFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
