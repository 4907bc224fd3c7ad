/*
 * Click handler that lets the user pick a paired Bluetooth device as the GPS source. It reads the
 * bonded devices from the tracking service and lists their names in a selection dialog answered by
 * GpsDeviceChoiceListener. If no device is paired, it shows a long toast instead.
 */
package com.talnevex.android.scout.scoutlib;

import android.bluetooth.BluetoothDevice;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

class GpsBluetoothPicker implements View.OnClickListener {
    final BluetoothSettingsFragment fragment;
    final TextView statusView;

    GpsBluetoothPicker(BluetoothSettingsFragment fragment, TextView statusView) {
        this.fragment = fragment;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View v) {
        MainApplication app = MainApplication.getInstance();
        Set<BluetoothDevice> bluetoothDevices = app.getTrackingService().getBondedDevices();
        if (bluetoothDevices != null && bluetoothDevices.size() > 0) {
            // Names are copied in the set's iteration order, so index k in choices matches the kth
            // device visited. The choice listener receives only these names.
            String[] choices = new String[bluetoothDevices.size()];
            int k = 0;
            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                choices[k] = bluetoothDevice.getName();
                k++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.bluetooth_select_gps_device);

            builder.setItems(choices, new GpsDeviceChoiceListener(this, choices));

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // This is the exact complement of the check above, so exactly one of dialog or toast
        // appears, including when the service returns null.
        if (bluetoothDevices == null || bluetoothDevices.size() == 0) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_no_gps_bluetooth_device_paired), Toast.LENGTH_LONG).show();
        }
    }
}
