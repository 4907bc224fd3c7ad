/*
 * Handles a settings preference click by retitling the host activity and swapping a
 * DownloadFragment into the content container. The fragment is tagged DOWNLOAD_FRAGMENT and added
 * to the back stack, so Back returns to the settings. Returning true marks the click as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows the installed street maps (micro maps).
 */
class MyRegionsStreetClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	MyRegionsStreetClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
		owner.getActivity().setTitle(StringResources.settings_my_regions_street);
		ft.replace(ResourceIds2.flContent, new DownloadFragment(), "DOWNLOAD_FRAGMENT");
		ft.addToBackStack(null);
		ft.commit();
		return true;
	}
}
