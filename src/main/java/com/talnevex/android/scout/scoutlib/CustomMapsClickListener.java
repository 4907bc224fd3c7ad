/*
 * Swaps the settings screen in the flContent frame for a ConfirmDialog fragment with the
 * CustomMaps flag set, and sets the activity title before committing.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows the regions list in custom maps mode.
 */
class CustomMapsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	CustomMapsClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ConfirmDialog regions = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putBoolean("com.talnevex.android.scout.CustomMaps", true);
		regions.setArguments(args);
		FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
		owner.getActivity().setTitle(StringResources.settings_custom_maps);
		// The tag CUSTOM_FRAGMENT and the CustomMaps flag match what MainActivity.showRegions uses
		// for the drawer's custom maps item.
		ft.replace(ResourceIds2.flContent, regions, "CUSTOM_FRAGMENT");
		// Back pops this transaction and brings the settings screen back.
		ft.addToBackStack(null);
		ft.commit();
		return true;
	}
}
