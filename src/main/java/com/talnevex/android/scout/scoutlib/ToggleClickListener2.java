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
    	owner.syncEnabled = false;
		owner.mode = 0;
	
        if(owner.map != null)
        {
            owner.map.onSessionResponse(this);
        }
        
        owner.syncEnabled = true;
	}
	
	final CoordinateEditor owner;
	final WaypointInfoFragment item;
}
