/*
 * Applies a choice from a list dialog to one tacho field. The clicked index picks a value from the
 * array given at construction, that value is set on the tracking service's GpsTacho, and then the
 * dialog is hidden.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class TachoChoiceListener implements DialogInterface.OnClickListener {
    final TachoFragment owner;
    final int tachoField;
    final int[] values;

    TachoChoiceListener(final TachoFragment owner, final int tachoField, final int[] values) {
        this.owner = owner;
        this.tachoField = tachoField;
        this.values = values;
    }

    @Override
    public void onClick(final DialogInterface di, final int i) {
        // The values array needs an entry for every list item, since the click index reads it
        // directly.
        this.owner.trackingService.getGpsTacho().setTachoField(this.tachoField, this.values[i]);
        this.owner.savedFieldIndex = -1;
        this.owner.dialog.hide();
    }
}
