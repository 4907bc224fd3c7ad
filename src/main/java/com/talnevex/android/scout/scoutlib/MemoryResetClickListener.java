/*
 * Preference click handler that puts the default map storage path back into the default shared
 * preferences and clears the external card flag. It then shows the path as the summary and tells
 * the user in a dialog that a restart is needed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

/**
 * Sets the map storage back to the default path (the counterpart of ExternalStoragePreferenceListener).
 */
class MemoryResetClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment2 owner;

	MemoryResetClickListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String storePath = MainApplication.getInstance().getDefaultStorePath();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.getActivity()).edit();
		editor.putString("store_path", storePath);
		editor.putBoolean("external_sdcard_map", false);
		// apply sets the values in memory at once and writes them to disk later.
		editor.apply();
		Preference storePathPref = owner.findPreference("store_path");
		// The preference may be missing from the screen, so the summary is only set when it is
		// found.
		if (storePathPref != null) {
			storePathPref.setSummary(storePath);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		builder.setTitle(owner.getString(StringResources.dialog_memory_restart_header));
		builder.setMessage(owner.getString(StringResources.dialog_memory_restart_text));
		builder.setPositiveButton(owner.getString(android.R.string.ok), null);
		builder.create().show();
		return true;
	}
}
