package com.talnevex.android.scout.core;

/**
 * Guidance along a tour, done by the native code on the positions it gets.
 * The native code hands each hint to {@link #onNavigationInstructionUpdate}.
 */
public class Navigation {
	
	private native void nativeStartNavigation(long tourId, boolean reverse);
	private native void nativeStopNavigation();
	
	/** meters */
	public native int getRemainingDistance();
	/** meters */
	public native int getDrivingDistance();
	/** meters per second */
	public native double getAverageSpeed();
	
	private boolean navigationStarted = false;
	
	public void startNavigation(Tour tour, boolean reverse) {
		if (tour == null) {
			return;
		}
		nativeStartNavigation(tour.getId(), reverse);
		navigationStarted = true;
	}
	
	public void stopNavigation() {
		nativeStopNavigation();
		navigationStarted = false;
	}
	
	public boolean isNavigationStarted() {
		return navigationStarted;
	}
	
	/**
	 * Called by the native code with a guidance hint and its text.
	 */
	public void onNavigationInstructionUpdate(GuidanceHint hint, String infoText) {
	}
}
