/*
 * Preference click handler with two steps. When the application requires a live account and either
 * stored credential is empty, it shows a long toast near the top and puts a LoginFragment in place
 * of the flContent container, with a back-stack entry. Otherwise, if the device is online, it
 * shows an indeterminate progress dialog and asks the map manager to restore purchased maps for
 * the settings fragment. Every path reports the click as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ProgressDialog;
import android.preference.Preference;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.Toast;

import com.talnevex.android.scout.core.Settings;

class LoginPreferenceClickListener implements Preference.OnPreferenceClickListener 
{
	LoginPreferenceClickListener(SettingsFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) 
	{
		// When no live account is required, the credential check is skipped and control goes
		// straight to the restore step.
		if(MainApplication.getInstance().isLiveAccountRequired() == true)
		{
				final String username = Settings.getParameterString("MMUsername");
				final String password = Settings.getParameterString("MMPassword");
				
				// Can't proceed without valid credentials
				
				if("".equals(username) || "".equals(password))
				{
	               	// An empty username or password alone triggers the redirect; for example, a
	               	// saved username with an empty password still opens the login screen.
	               	Toast toast = Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.fragment.getString(StringResources.live_account_mandatory), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 150);
                    toast.show();
					
					FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
	
					// Update the main content by replacing fragments
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	
					this.fragment.getActivity().setTitle(StringResources.title_settings_login);
					
					// Create a new Fragment to be placed in the activity layout
					LoginFragment fragment = new LoginFragment();
	
					fragmentTransaction.replace(ResourceIds2.flContent, fragment);
					// The back-stack entry lets Back undo the replacement and return to the
					// previous content.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();					
	
					// Returning here skips the restore step, so maps are never restored from this
					// path without credentials.
					return true;
				}
		}
		
        // When offline, neither the progress dialog nor the restore is started, and the click
        // still counts as handled.
        if(!MainApplication.getInstance().isOffline(this.fragment.getActivity()))
        {
            // The dialog is stored on the same fragment that restoreMyMaps receives.
            this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), this.fragment.getString(StringResources.progress_restore_purchase), "", true);
            MainApplication.getInstance().getMapManager().restoreMyMaps(this.fragment);
        }
        
		return true;
	}
	
	final SettingsFragment2 fragment;	
}
