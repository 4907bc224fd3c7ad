/*
 * Accepts any preference change as is: onPreferenceChange returns true for every value, letting
 * the preference persist it without extra work.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class SettingsChangeListenerB implements Preference.OnPreferenceChangeListener {
    final SettingsFragment2 settingsFragment;

    SettingsChangeListenerB(SettingsFragment2 settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object o) {
        return true;
    }
}
