/*
 * Sets a ListPreference's summary to the display entry of the newly chosen value and returns true
 * so the new value is stored. The value is found with findIndexOfValue, so it must be one of the
 * preference's entry values.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment2 fragment;

    ListPreferenceChangeListener(SettingsFragment2 settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue((String) newValue)]);
        return true;
    }
}
