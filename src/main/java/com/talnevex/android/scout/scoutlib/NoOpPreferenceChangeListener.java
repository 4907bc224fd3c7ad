/*
 * Accepts every preference change as it is; returning true lets the preference store the new
 * value, with no other action.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class NoOpPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsFragment2 owner;
	
	NoOpPreferenceChangeListener(SettingsFragment2 owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{

		return true;
	}
}
