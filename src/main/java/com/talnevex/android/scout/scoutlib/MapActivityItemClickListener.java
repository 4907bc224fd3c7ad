/*
 * Keeps the menu item and its id from when the dialog opened, so a button press can resume that
 * menu action by asking for a track name.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.view.MenuItem;

/**
 * Dialog Listener. Clears the dialog flag and continues the menu action.
 */
class MapActivityItemClickListener implements DialogInterface.OnClickListener {

    final MapActivity activity;
    final long itemId;
    final MenuItem menuItem;

    MapActivityItemClickListener(MapActivity activity, long itemId, MenuItem menuItem) {
        this.activity = activity;
        this.itemId = itemId;
        this.menuItem = menuItem;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cleared before the name dialog opens, whichever button was pressed.
        activity.saveTrackDialogFlag = false;
        activity.showTrackNameDialog(itemId, menuItem);
    }
}
