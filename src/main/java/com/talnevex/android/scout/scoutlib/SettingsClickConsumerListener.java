/*
 * Preference click handler that takes no action and returns true, marking each click as handled so
 * nothing further runs for it.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class SettingsClickConsumerListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment2 owner;

    SettingsClickConsumerListener(SettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
