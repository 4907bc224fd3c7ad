/*
 * Dialog button handler with an empty click body, so the button triggers no extra action; it holds
 * its tour info fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener
{
	IgnoreClickListener(TourInfoFragment dialog)
	{
		this.dialog = dialog;
	}
	
    public void onClick(DialogInterface v, int id) 
    {
    }
	
	final TourInfoFragment dialog;
}
