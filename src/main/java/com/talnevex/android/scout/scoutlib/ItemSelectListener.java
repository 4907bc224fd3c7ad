/*
 * List dialog handler that maps the tapped position to the matching entry of the item array and
 * opens the woodpile dialog for it. The position must be a valid index into items.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    final String[] items;

    ItemSelectListener(MapActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showWoodpileDialog(items[which]);
    }
}
