/*
 * Keeps a ListPreference's summary in step with the chosen entry and passes the new value to
 * SettingsFragment2.applyRecordingPreference before accepting the change.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceChangeListener3 implements Preference.OnPreferenceChangeListener
{
    final SettingsFragment2 preferences;

    ListPreferenceChangeListener3(SettingsFragment2 preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        ListPreference listPref = (ListPreference) preference;
        // findIndexOfValue finds the value's position in the entry values, and the entry at that
        // same position becomes the summary.
        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(String.valueOf(o))]);
        preferences.applyRecordingPreference(String.valueOf(o));
        return true;
    }
}
