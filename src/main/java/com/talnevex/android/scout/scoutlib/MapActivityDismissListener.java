/*
 * Dialog button handler that only clears the map activity's stopTrackRecordingDialogFlag and
 * changes nothing else.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapActivityDismissListener implements DialogInterface.OnClickListener {
    final MapActivity mapActivity;

    MapActivityDismissListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
	public void onClick(DialogInterface dialog, int whichButton) {
        mapActivity.stopTrackRecordingDialogFlag = false;
    }

   }
