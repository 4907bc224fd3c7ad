/*
 * Preference change listener that accepts every new value by returning true, so the preference is
 * updated with no extra handling.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class SettingsChangeListener2 implements Preference.OnPreferenceChangeListener {

    final SettingsFragment2 settings;

    SettingsChangeListener2(SettingsFragment2 pf) {
        this.settings = pf;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

}
