/*
 * Cancel handler for a map dialog that only resets the map fragment's
 * pauseTrackRecordingDialogFlag; the dialog itself is not touched.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapCancelListener2 implements DialogInterface.OnCancelListener
{
	final MapActivity mapActivity;

	MapCancelListener2(MapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public void onCancel(DialogInterface gpsEnabledDialog)
	{
		// The dialog is no longer shown once cancelled
		mapActivity.pauseTrackRecordingDialogFlag = false;

	}
}
