/*
 * On any dialog button, asks the MapTypeClickListener's host to open a region on the map, using
 * that listener's tileBundle as read at click time.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ConfirmActionOnClickListener implements DialogInterface.OnClickListener
{
    final MapTypeClickListener action;

    ConfirmActionOnClickListener(MapTypeClickListener action)
    {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.host.openRegionOnMap(action.tileBundle);
    }
}
