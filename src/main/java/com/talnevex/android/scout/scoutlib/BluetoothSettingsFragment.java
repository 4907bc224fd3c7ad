/*
 * Inflates the Bluetooth GPS settings layout and fills its device text from the default shared
 * preferences. The select button gets that same TextView through GpsBluetoothPicker, so the picker
 * can change what is shown.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Bluetooth GPS settings: shows the chosen device; its button lists the paired devices to choose from.
 */
public class BluetoothSettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.bluetooth_gps_settings, container, false);
		TextView device = (TextView) rootView.findViewById(ResourceIds2.bluetoothGpsDevice);
		// An unset preference shows as an empty text.
		device.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("settings_bluetooth_gps_device", ""));
		rootView.findViewById(ResourceIds2.bluetoothGpsDeviceSelect).setOnClickListener(new GpsBluetoothPicker(this, device));
		return rootView;
	}
}
