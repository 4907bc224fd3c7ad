/*
 * Preference click handler that puts the Bluetooth settings screen into the activity's content
 * frame and sets the matching window title.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;

class BluetoothSettingsClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment2 owner;

    BluetoothSettingsClickListener(SettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();

        owner.getActivity().setTitle(R.string.title_settings_bluetooth);
        transaction.replace(R.id.flContent, new BluetoothSettingsFragment());

        // Adding the replacement to the back stack lets Back undo it and show the fragment that
        // was in flContent before.
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();

        // True marks the click as handled.
        return true;

    }
}
