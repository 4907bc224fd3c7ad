/*
 * Keeps a list preference's summary showing the label for the newly chosen value.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment2 fragment;

    ListPreferenceSummaryListener(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final ListPreference listPreference = (ListPreference) preference;
        // The new value must be one of the entry values; findIndexOfValue gives -1 otherwise.
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue((String) newValue)]);
        // True lets the change be stored.
        return true;
    }
}
