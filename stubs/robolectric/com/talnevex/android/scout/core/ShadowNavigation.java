// Stand-in for the Scout native engine: guidance of core.Navigation.
// Plain: keeps the tour handed in; without the engine there is no progress, so the whole tour remains.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.Navigation")
public class ShadowNavigation {
	static long tourId = -1;
	static boolean reverse = false;

	@Implementation
	protected void nativeStartNavigation(long id, boolean rev) {
		tourId = id;
		reverse = rev;
	}

	@Implementation
	protected void nativeStopNavigation() {
		tourId = -1;
	}

	@Implementation
	protected int getRemainingDistance() {
		return tourId < 0 ? 0 : new Tour(tourId).getLength();
	}

	@Implementation
	protected int getDrivingDistance() {
		return 0;
	}

	@Implementation
	protected double getAverageSpeed() {
		return 0;
	}

	@Resetter
	public static void reset() {
		tourId = -1;
		reverse = false;
	}
}
