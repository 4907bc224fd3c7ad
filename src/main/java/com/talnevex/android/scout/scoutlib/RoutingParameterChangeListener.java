/*
 * Keeps a list preference's summary showing the label of the value just chosen.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class RoutingParameterChangeListener implements Preference.OnPreferenceChangeListener
{
	final RoutingParameterSettingsActivity settingsActivity;

	RoutingParameterChangeListener(RoutingParameterSettingsActivity settingsActivity)
	{
		this.settingsActivity = settingsActivity;

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		ListPreference listPerf = (ListPreference)preference;
		// newValue must be one of the entry values; its index picks the matching entry text.
		// Returning true lets the change be stored.
		listPerf.setSummary(listPerf.getEntries()[listPerf.findIndexOfValue((String) newValue)]);

		return true;
	}
}
