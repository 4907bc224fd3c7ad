/*
 * Click handler for a dialog that stores the default Bluetooth GPS device name, read from string
 * resources, under settings_bluetooth_gps_device in the default shared preferences, whichever
 * button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class BluetoothGpsDefaultListener implements DialogInterface.OnClickListener {

    final SettingsFragment2 owner;

    BluetoothGpsDefaultListener(SettingsFragment2 owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(
                "settings_bluetooth_gps_device",
                owner.getString(R.string.default_bluetooth_gps_device_name));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the click handler does not block on storage.
        ed.apply();
    }
}
