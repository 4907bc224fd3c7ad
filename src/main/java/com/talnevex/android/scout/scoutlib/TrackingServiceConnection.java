package com.talnevex.android.scout.scoutlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talnevex.android.scout.scoutlib.group.GroupServiceBinder;

/**
 * Defines callbacks for service binding, passed to bindService()
 */
class TrackingServiceConnection implements ServiceConnection
{
	TrackingServiceConnection(TrackingService service)
	{
		this.service = service;
	}
	
	@Override
    public void onServiceConnected(ComponentName className, IBinder binder) 
	{
        // We've bound to the group service, cast the IBinder and get the group service instance
    	GroupServiceBinder groupServiceBinder = 
                (GroupServiceBinder) binder;
    	// groupService and serviceBound are set together here and cleared together on disconnect.
    	service.groupService = groupServiceBinder.getService();
    	service.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) 
    {
    	service.groupService = null;
    	service.serviceBound = false;
    }

	final TrackingService service;
}
