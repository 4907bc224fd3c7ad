/*
 * Handles the intro's record button: it turns woodpile mode on, stores the matching edit
 * preference and closes the intro.
 */
package com.talnevex.android.scout.wasp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class WaspRecordClickListener implements View.OnClickListener
{
	final WaspIntroActivity activity;
	
	WaspRecordClickListener(WaspIntroActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		// just leave and let the user handle the switch
		WaspManager.getInstance().setWoodpileMode(true);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("settings_wasp_edit", true);
		// commit writes synchronously, so the flag is already saved when the activity finishes.
		editor.commit();		
		activity.finish();
	}
}
