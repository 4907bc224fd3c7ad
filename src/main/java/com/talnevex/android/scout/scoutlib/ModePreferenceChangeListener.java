/*
 * Applies the screen-orientation list preference as soon as it changes. It updates the summary and
 * stores an orientation code in MainApplication, then applies it to the current activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.ListPreference;
import android.preference.Preference;

class ModePreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsFragment2 owner;

	ModePreferenceChangeListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		ListPreference modePref = (ListPreference)pref;
		modePref.setSummary(modePref.getEntry());

		// "L", "P" and "S" each map to a different orientation code: 0, 1 and 4. Any other value
		// only updates the summary and changes no orientation.
		if ("L".equals(newValue)) {
			MainApplication.getInstance().setScreenOrientation(0);
			MainApplication.getInstance().applyScreenOrientation(owner.getActivity());
		} else if ("P".equals(newValue)) {
			MainApplication.getInstance().setScreenOrientation(1);
			MainApplication.getInstance().applyScreenOrientation(owner.getActivity());
		} else if ("S".equals(newValue)) {
			MainApplication.getInstance().setScreenOrientation(4);
			MainApplication.getInstance().applyScreenOrientation(owner.getActivity());
		}
		// Returns true for every value, including unknown ones, so the preference always stores
		// the new value.
		return true;
	}

}
