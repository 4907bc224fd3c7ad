/*
 * Turns each tacho field update into a broadcast with the service's tachoDataChangedIntent action,
 * carrying box index, short title, value and unit as extras. It is sent through the tracking
 * service, so receivers registered for that action get every field change.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;

import com.talnevex.android.scout.core.GpsTacho;

/**
 * Broadcasts each updated tacho field box to the tacho and map screens.
 */
class TachoBroadcaster extends GpsTacho
{
	final TrackingService service;

	TachoBroadcaster(TrackingService trackingService)
	{
		super();

		service = trackingService;
	}

	@Override
	public void onTachoFieldUpdate(int boxIndex, String shortTitle, String value, String unit)
	{
		Intent intent = new Intent(TrackingService.tachoDataChangedIntent);
		intent.putExtra("fieldIndex", boxIndex);
		intent.putExtra("shortTitle", shortTitle);
		intent.putExtra("value", value);
		intent.putExtra("unit", unit);
		service.sendBroadcast(intent);
	}
}
