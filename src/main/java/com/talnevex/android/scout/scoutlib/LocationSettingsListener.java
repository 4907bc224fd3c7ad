/*
 * Opens the system location-source settings screen when the dialog button is pressed. It also
 * records in MainApplication that those settings were opened.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	LocationSettingsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		MainApplication.getInstance().setLocationSettingsOpened(true);
	}
}
