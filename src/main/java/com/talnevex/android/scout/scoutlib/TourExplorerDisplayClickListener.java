/*
 * Replaces the content frame with a new TourExplorerFragment under the tag TOUR_EXPLORER_FRAGMENT
 * and sets the settings title. The change is added to the back stack, so the back key returns to
 * the settings, and returning true marks the click as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;

import com.talnevex.android.scout.tourexplorer.TourExplorerFragment;

/**
 * Shows the Tour Explorer connection screen.
 */
class TourExplorerDisplayClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	TourExplorerDisplayClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
		owner.getActivity().setTitle(StringResources.title_settings_tourexplorer);
		ft.replace(ResourceIds2.flContent, new TourExplorerFragment(), "TOUR_EXPLORER_FRAGMENT");
		ft.addToBackStack(null);
		ft.commit();
		return true;
	}
}
