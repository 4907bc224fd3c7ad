/*
 * Runnable that reschedules itself on the service's handler every updateIntervalMs. Each pass
 * checks the screen state and broadcasts navigation mode only while the screen is on and the
 * application does not suppress it.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.content.Context;
import android.os.PowerManager;

import com.talnevex.android.scout.scoutlib.MainApplication;

/**
 * Periodically triggers the navigation mode broadcast of the specified {@link GroupService} while the screen is on.
 */
class ScreenOnPoller implements Runnable
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final GroupService	service;

	// ---------------------------------------------------------
	// CONSTRUCTORS
	ScreenOnPoller(GroupService service)
	{
		this.service = service;
	}

	// ---------------------------------------------------------
	// METHODS
	@Override
	public void run()
	{
		PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		boolean screenOn = powerManager.isScreenOn();
		if (true == screenOn)
		{
			if (!MainApplication.getInstance().isNavigationModeSuppressed())
			{
				service.broadcastNavigationMode();
			}
		}

		// Rescheduling continues while the screen is off; a pass that finds service.handler null
		// does not repost itself, and the interval is reread on each pass.
		if (service.handler != null)
		{
			service.handler.postDelayed(this, service.updateIntervalMs);
		}
	}
}
