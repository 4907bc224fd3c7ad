/*
 * Dialog cancel handler that clears the map screen's tachoResetDialogShown flag, so the reset
 * dialog no longer counts as shown once it is cancelled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ResetFlagCancelListener implements DialogInterface.OnCancelListener 
{
	ResetFlagCancelListener(MapActivity activity)
	{
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) 
	{
		activity.tachoResetDialogShown = false;
	}
	
	final MapActivity activity;
}
