/*
 * Negative-button handler for the jump-to-map dialog; it does nothing, so choosing cancel just
 * closes the dialog.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.DialogInterface;

class JumpCancelListener implements DialogInterface.OnClickListener {

    final TourExplorerFragment fragment;

    JumpCancelListener(TourExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nop
    }
}
