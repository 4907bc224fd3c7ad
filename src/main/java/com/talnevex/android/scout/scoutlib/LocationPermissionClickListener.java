/*
 * Preference click handler that opens the voucher dialog of the owning SettingsFragment2.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

/**
 * Opens the voucher dialog.
 */
class LocationPermissionClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	LocationPermissionClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		owner.showVoucherDialog();
		// Returning true marks the click as handled.
		return true;
	}
}
