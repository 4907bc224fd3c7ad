/*
 * Dialog button handler that takes no action, so a press only closes the dialog the way alert
 * dialog buttons do by default.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final RegionListFragment owner;

    NoOpDialogClickListener(RegionListFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dlg, int n) {
    }
}
