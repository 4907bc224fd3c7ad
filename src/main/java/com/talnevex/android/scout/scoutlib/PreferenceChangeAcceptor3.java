/*
 * Preference change listener that accepts every new value by returning true, so the preference
 * always stores what the user chose.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceChangeAcceptor3 implements Preference.OnPreferenceChangeListener 
{
	PreferenceChangeAcceptor3(SettingsFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		return true;
	}
	
	final SettingsFragment2 fragment;
}
