/*
 * Takes no action on a preference click and returns true, so each click counts as handled and
 * nothing else runs for it.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class SettingsClickNoOpListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment2 owner;

    SettingsClickNoOpListener(SettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
