/*
 * On click, records EULA acceptance in the given preferences through EulaHelper, then refreshes
 * the activity if it implements Refreshable.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class PreferencesResetClickListener implements DialogInterface.OnClickListener
{
	final SharedPreferences preferences;
	final Activity activity;

	PreferencesResetClickListener(SharedPreferences preferences, Activity activity)
	{
		this.preferences = preferences;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		EulaHelper.acceptEula(preferences);

		if (activity instanceof Refreshable)
		{
			((Refreshable) activity).refresh();
		}
	}
}
