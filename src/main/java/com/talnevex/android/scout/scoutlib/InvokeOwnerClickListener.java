/*
 * Dialog button handler that asks the owning confirm dialog to show the supertrail legend,
 * whichever button index is passed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class InvokeOwnerClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    InvokeOwnerClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showSupertrailLegend();
    }
}
