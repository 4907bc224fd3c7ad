/*
 * Validates and applies a new storage-directory preference. If the directory is writable, it
 * updates the summary and the application's store path, writes "store_path" to the default shared
 * preferences, and shows a dialog saying a restart is needed. Otherwise it shows a
 * no-write-permission dialog and rejects the change.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

class StorePathPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsFragment2 owner;

	StorePathPreferenceChangeListener(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// The writability check happens before anything is stored, so an unwritable path never
		// reaches MainApplication or the preferences.
		if (owner.isDirectoryWritable((String)newValue)) {
			pref.setSummary((String)newValue);
			MainApplication.getInstance().setStorePath((String)newValue);
	        SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
	        SharedPreferences.Editor editor = mainPreferences.edit();
	        editor.putString("store_path", (String)newValue);
	        // apply() writes asynchronously. The new path is already set in MainApplication before
	        // this write.
	        editor.apply();
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
			String message = owner.getString(StringResources.dialog_memory_restart_header);
			builder.setTitle(message);
			message = owner.getString(StringResources.dialog_memory_restart_text);
			builder.setMessage(message);
			// The OK button's MemoryRestartListener receives this listener as its argument.
			builder.setPositiveButton(owner.getString(android.R.string.ok), new MemoryRestartListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
			String message = owner.getString(StringResources.dialog_no_writePermissions_header);
			builder.setTitle(message);
			message = owner.getString(StringResources.dialog_no_writePermissions_text);
			builder.setMessage(message);
			builder.setPositiveButton(owner.getString(android.R.string.ok), new EmptyJnDialogListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// Returning false makes the preference keep its previous value.
			return false;
		}
		return true;
	}
}
