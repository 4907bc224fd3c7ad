/*
 * Turns each guidance instruction from the navigation core into a broadcast sent through the
 * tracking service.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;

import com.talnevex.android.scout.core.GuidanceHint;
import com.talnevex.android.scout.core.Navigation;

class NavigationBroadcaster extends Navigation
{
	final TrackingService service;

	NavigationBroadcaster(TrackingService trackingService)
	{
		super();

		service = trackingService;
	}

	@Override
	public void onNavigationInstructionUpdate(GuidanceHint guidanceHint, String s)
	{
		// The action is the package name, a dot and the hint's text, e.g. p.X for package p and a
		// hint printing X; the instruction text rides in infoText.
		Intent intent = new Intent(service.getPackageName() + "." + guidanceHint.toString());
		intent.putExtra("infoText", s);
		service.sendBroadcast(intent);
	}
}
