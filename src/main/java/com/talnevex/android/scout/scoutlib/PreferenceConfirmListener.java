/*
 * OK handler for a "Don't show again" dialog. If the dialog has a checkbox and it is ticked, it
 * commits true under the dialog's preference key. It then calls onConfirmed(true) when the
 * activity implements ConfirmationCallback.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class PreferenceConfirmListener implements DialogInterface.OnClickListener 
{
	
	PreferenceConfirmListener(DoNotShowAgainDialog owner, SharedPreferences preferences, Activity activity)
	{
		this.owner = owner;
    	this.preferences = preferences;
    	this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) 
	{
	    if(owner.cb != null)
	    {
	    	if(owner.cb.isChecked())
	    	{
	    		// commit writes synchronously, so the flag is stored before the callback runs. An
	    		// unticked box writes nothing and leaves any earlier value.
	    		preferences.edit().putBoolean(owner.prefKey, true).commit();
	    	}
	    }
	    
	    if(activity instanceof ConfirmationCallback)
	    {
	    	((ConfirmationCallback) activity).onConfirmed(true);
	    }
	}
	
	final DoNotShowAgainDialog owner;
	final SharedPreferences preferences;
	final Activity activity;
}
