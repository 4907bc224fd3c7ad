/*
 * Shows a long toast saying no Bluetooth device exists, whichever dialog button was clicked.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.widget.Toast;

class NoBluetoothDialogListener implements DialogInterface.OnClickListener
{
  final SettingsFragment2 owner;

  NoBluetoothDialogListener(SettingsFragment2 owner_)
  {
    owner = owner_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Toast.makeText(owner.getActivity(), owner.getString(StringResources.toast_no_bluetooth_device), Toast.LENGTH_LONG).show();
  }
}
