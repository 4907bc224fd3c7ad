/*
 * Preference click handler that sets the activity title to the login settings title and swaps a
 * new LoginFragment into the flContent container in one transaction.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class OpenLoginSettingsListener implements android.preference.Preference.OnPreferenceClickListener {
	OpenLoginSettingsListener(SettingsFragment2 _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		FragmentManager fragmentManager = fragment.getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragment.getActivity().setTitle(
				StringResources.title_settings_login);
		fragmentTransaction
				.replace(ResourceIds2.flContent, new LoginFragment());
		// Adding the transaction to the back stack lets Back return to the previous fragment in
		// flContent.
		fragmentTransaction.addToBackStack(null);

		// Commit the transaction
		fragmentTransaction.commit();
		// Returning true marks the click as handled.
		return true;
	}

	final SettingsFragment2 fragment;
}
