/*
 * Preference click handler that moves map storage to the external SD card when the application
 * reports a card path. It writes the store path, built from the card path and the store folder
 * name, and an external-card flag into the default shared preferences. It then updates the
 * store_path summary and shows a restart dialog. With no card path nothing changes.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

class ExternalStoragePreferenceListener implements Preference.OnPreferenceClickListener 
{
	ExternalStoragePreferenceListener(SettingsFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) 
	{
		String sdCardPath = MainApplication.getInstance().getExternalSdCardPath();
		
		if(sdCardPath != null)
        {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();
			// For example, a card path "/storage/sd" and folder name "maps" give
			// "/storage/sd/maps".
			String storePath = sdCardPath + "/" + MainApplication.getInstance().getStoreFolderName();
			editor.putString("store_path", storePath);
			editor.apply();
			// The flag is saved through a second editor with its own apply, so the two values are
			// written as two separate edits.
			editor = sharedPref.edit();
			editor.putBoolean("external_sdcard_map", true);
			editor.apply();
            
            Preference storePathPref = this.fragment.findPreference("store_path");
            
            // The summary is updated only if the fragment's preference hierarchy contains a
            // store_path entry.
            if(storePathPref != null)
            {
            	storePathPref.setSummary(storePath);
            }
            
        	AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        	builder.setTitle(this.fragment.getString(StringResources.dialog_memory_restart_header));
        	builder.setMessage(this.fragment.getString(StringResources.dialog_memory_restart_text));
        	
           	builder.setPositiveButton(this.fragment.getString(android.R.string.ok), new EmptyClickListener2(this));

        	AlertDialog dialog = builder.create();
        	dialog.show();
        }
		
		// The click is reported as handled even when no card path was found.
		return true;
	}
	
	final SettingsFragment2 fragment;
}
