/*
 * Dialog button handler whose click does nothing, so pressing the button leaves only the dialog's
 * default behaviour; it holds its track list fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	DismissClickListener(TrackListFragment host)
	{
		this.host = host;
	}
	
    public void onClick(DialogInterface v, int id) 
    {
    }
    
    final TrackListFragment host;
}
