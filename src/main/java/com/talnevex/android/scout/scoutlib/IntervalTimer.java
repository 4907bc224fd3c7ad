package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.core.AndroidTimer;

/**
 * Runs the status task of the tracking service every second while the native code needs the clock.
 */
class IntervalTimer extends AndroidTimer
{
	final TrackingService service;

	IntervalTimer(TrackingService trackingService)
	{
		service = trackingService;
	}

	@Override
	public void startTimer()
	{
		service.handler.removeCallbacks(service.statusTask);
		service.started = true;
		service.handler.post(service.statusTask);
	}

	@Override
	public void stopTimer()
	{
		service.started = false;
		service.handler.removeCallbacks(service.statusTask);
	}
}
