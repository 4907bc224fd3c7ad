/*
 * Handles a list preference change by showing the chosen entry's label as the summary and passing
 * the value, parsed as an int, to SettingsFragment2.saveRecordingMode with mode 2.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceChangeListener2 implements Preference.OnPreferenceChangeListener {
    final SettingsFragment2 settingsFragment;

    ListPreferenceChangeListener2(SettingsFragment2 settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object o) {
        ListPreference listPreference = (ListPreference) p;
        CharSequence title = listPreference.getEntries()[listPreference.findIndexOfValue(String.valueOf(o))];
        listPreference.setSummary(title);
        try {
            int time = Integer.valueOf(String.valueOf(o));
            settingsFragment.saveRecordingMode(2, time);
        }
        catch (NumberFormatException e) {
            // A non-numeric value is only logged; returning true still lets the preference store
            // it and keeps the new summary.
            e.printStackTrace();
        }
        return true;
    }
}
