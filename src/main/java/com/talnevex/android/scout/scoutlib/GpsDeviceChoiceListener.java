/*
 * Click handler for a Bluetooth GPS device list dialog. The chosen index selects a name from
 * deviceNames, which is saved in default shared preferences under "settings_bluetooth_gps_device"
 * and then shown in the picker's status view.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class GpsDeviceChoiceListener implements android.content.DialogInterface.OnClickListener {
	GpsDeviceChoiceListener(GpsBluetoothPicker _settingsFragment, String[] _deviceNames) {
		settingsFragment = _settingsFragment;
		deviceNames = _deviceNames;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(settingsFragment.fragment.getActivity());
		SharedPreferences.Editor edit = prefs.edit();
		// which must be a valid index into deviceNames, so the dialog's items must match this
		// array's order.
		edit.putString("settings_bluetooth_gps_device", deviceNames[which]);
		edit.apply();

		settingsFragment.statusView.setText(deviceNames[which]);
	}

	final GpsBluetoothPicker settingsFragment;
	final String[] deviceNames;
}
