/*
 * Replaces the settings screen in flContent with a new HelpFragment tagged HELP_FRAGMENT and sets
 * the title first. The transaction goes on the back stack, so back returns to the settings.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows the online help.
 */
class HelpDisplayClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	HelpDisplayClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
		owner.getActivity().setTitle(StringResources.settings_help);
		ft.replace(ResourceIds2.flContent, new HelpFragment(), "HELP_FRAGMENT");
		ft.addToBackStack(null);
		ft.commit();
		return true;
	}
}
