/*
 * Dialog click handler that only tells the application no dialog is pending any more, whichever
 * button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearSettingClickListener implements DialogInterface.OnClickListener
{
	final SettingsFragment2 owner;
	
	
	ClearSettingClickListener(SettingsFragment2 owner)
	{
		this.owner= owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MainApplication.getInstance().setDialogPending(false);

	}
}
