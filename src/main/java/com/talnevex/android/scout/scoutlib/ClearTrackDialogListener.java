/*
 * Dialog click handler that, whichever button was pressed, clears the pending product id and the
 * selected bundle held by the ConfirmDialog.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearTrackDialogListener implements DialogInterface.OnClickListener
{
    final ConfirmDialog holder;

    ClearTrackDialogListener(ConfirmDialog holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.pendingProductId = null;
        holder.selectedBundle = null;
    }
}
