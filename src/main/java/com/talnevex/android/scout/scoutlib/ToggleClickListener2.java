/*
 * Click handler that turns the editor's hints off, resets its active index to 0, notifies the
 * session listener if one is set, and turns hints back on. As a result the listener's callback
 * runs with hints disabled.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener
{
	ToggleClickListener2(CoordinateEditor owner, WaypointInfoFragment item)
	{
		this.owner = owner;
		this.item = item;
	}

    @Override
	public void  onClick (View v)
	{
    	owner.hintsEnabled = false;
		owner.activeIndex = 0;
	
        if(owner.sessionListener != null)
        {
            owner.sessionListener.onSessionResponse(this);
        }
        
        owner.hintsEnabled = true;
	}
	
	final CoordinateEditor owner;
	final WaypointInfoFragment item;
}
