/*
 * Dialog cancel handler with an empty body, so cancelling triggers no action; it holds the main
 * activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnCancelListener
{
	MainCancelListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog)
	{
	
	}
	
	final MainActivity activity;
}
