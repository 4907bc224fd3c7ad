/*
 * Handles a change to the time-interval list preference. It shows the chosen entry's label as the
 * summary and saves recording mode 1 with the parsed interval.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class IntervalPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsFragment2 owner;

	IntervalPreferenceChangeListener(SettingsFragment2 owner) {
 		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		ListPreference timePref = (ListPreference)pref;
		// The summary shows the display label whose value matches newValue, not the raw value
		// itself.
		timePref.setSummary(timePref.getEntries()[timePref.findIndexOfValue(String.valueOf(newValue))]);
		try {
			// For example, "30" leads to saveRecordingMode(1, 30). A non-numeric value is only
			// logged and saves nothing.
			int timeInterval = Integer.valueOf(String.valueOf(newValue));
			owner.saveRecordingMode(1, timeInterval);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Always true, so the preference stores newValue even when parsing failed.
		return true;
	}
}
