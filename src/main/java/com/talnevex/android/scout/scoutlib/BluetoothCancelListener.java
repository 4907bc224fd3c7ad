/*
 * When a dialog from SettingsFragment2 is cancelled, shows a long toast with the
 * toast_no_bluetooth_device string, using the fragment's activity as the context, so the fragment
 * must still be attached.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.widget.Toast;

class BluetoothCancelListener implements DialogInterface.OnCancelListener {
    final SettingsFragment2 settingsFragment;

    BluetoothCancelListener(SettingsFragment2 settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast toast = Toast.makeText(settingsFragment.getActivity(), settingsFragment.getString(StringResources.toast_no_bluetooth_device), Toast.LENGTH_LONG);
        toast.show();
    }
}
