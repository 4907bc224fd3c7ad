/*
 * Links a TourExplorerFragment to the connectivity service. On connect it stores the service taken
 * from the TourExplorerBinder in the fragment's connectivityService field and registers the
 * fragment as a listener; on disconnect it unregisters the fragment and clears that field.
 */
package com.talnevex.android.scout.tourexplorer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ConnectivityServiceConnection implements ServiceConnection
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final TourExplorerFragment	owner;

	// ---------------------------------------------------------
	// CONSTRUCTORS
	ConnectivityServiceConnection(TourExplorerFragment owner)
	{
		this.owner = owner;
	}

	// ---------------------------------------------------------
	// METHODS
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		// The cast assumes the bound service returns a TourExplorerBinder, which
		// TourExplorerConnectivityService.onBind does.
		owner.connectivityService = ((TourExplorerBinder) service).getService();
		owner.connectivityService.addListener(owner);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0)
	{
		if (owner.connectivityService != null)
		{
			owner.connectivityService.removeListener(owner);
		}
		owner.connectivityService = null;
	}

}
