/*
 * List dialog handler that assigns the value at the tapped position to the chosen tacho field. It
 * then clears the selection marker with -1 and hides the field dialog.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class TachoFieldSelectListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    final int field;
    final int[] values;

    TachoFieldSelectListener(MapActivity activity, int field, int[] values) {
        this.activity = activity;
        this.field = field;
        this.values = values;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.geoDataBundle.getGpsTacho().setTachoField(field, values[which]);
        activity.selectedTachoField = -1;
        activity.tachoFieldDialog.hide();
    }
}
