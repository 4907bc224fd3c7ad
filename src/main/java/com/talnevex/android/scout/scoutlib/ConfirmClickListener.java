/*
 * Dialog button handler that clears the owning DownloadFragment's selection by setting its
 * selected id to -1, whichever button fired.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DownloadFragment dialogOwner;

    ConfirmClickListener(DownloadFragment owner) {
        this.dialogOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.dialogOwner.setSelectedId(-1L);
    }
}
