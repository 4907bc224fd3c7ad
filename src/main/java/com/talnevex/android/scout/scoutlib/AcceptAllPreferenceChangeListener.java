/*
 * Accepts every preference change as proposed: onPreferenceChange returns true for any value, so
 * Android stores it, and the held SettingsFragment2 is not read here.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class AcceptAllPreferenceChangeListener implements Preference.OnPreferenceChangeListener{
	final SettingsFragment2 settingsFragment;

    AcceptAllPreferenceChangeListener(SettingsFragment2 settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	} 
}
