/*
 * Sets a ListPreference's summary to the display entry that matches the newly chosen value, then
 * accepts the change.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class RoutingPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final RoutingParameterSettingsActivity activity;

    RoutingPreferenceChangeListener(RoutingParameterSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        ListPreference listPref = (ListPreference) preference;
        String s = (String) listPref.getEntry();
        // Uses the incoming value because the preference still holds the old value while this
        // listener runs; choosing the value at index 2 shows entries[2].
        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue((String) value)]);
        return true;
    }
}
