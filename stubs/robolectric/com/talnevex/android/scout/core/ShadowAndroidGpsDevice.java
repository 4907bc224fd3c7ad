// Stand-in for the Scout native engine: position input of core.AndroidGpsDevice.
// Plain: keeps the last fix and the geoid correction and hands each fix to the trip computer (ShadowGpsTacho) and the guidance (ShadowNavigation).
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.AndroidGpsDevice")
public class ShadowAndroidGpsDevice {
	static double geoidCorrection = 0;
	/** latitude, longitude, altitude, speed (m/s), time (s), heart rate */
	static double[] lastFix = null;

	@Implementation
	protected void nativeLocationUpdate(double latitude, double longitude, int altitude, double accuracy, double verticalAccuracy, double speed, long time, int heartRate) {
		lastFix = new double[] { latitude, longitude, altitude, speed, time, heartRate };
		ShadowGpsTacho.onFix(lastFix);
		ShadowNavigation.onFix(lastFix);
	}

	@Implementation
	protected void nativeSetGeoidCorrection(double correction) {
		geoidCorrection = correction;
	}

	@Resetter
	public static void reset() {
		geoidCorrection = 0;
		lastFix = null;
	}
}
