/*
 * Dialog click handler for the main activity that only clears the application's pending-dialog
 * flag; the button pressed makes no difference.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainActivityClearClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	MainActivityClearClickListener(MainActivity activity)
	{
		this.activity = activity;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MainApplication.getInstance().setDialogPending(false);

	}
}
