package com.talnevex.android.scout.core;

/**
 * Source of positions for the native code: a subclass starts and stops the location updates of the device
 * and hands each fix on through {@link #fireLocationUpdate}.
 */
public abstract class AndroidGpsDevice {
	
	private native void nativeLocationUpdate(double latitude, double longitude, int altitude, double accuracy, double verticalAccuracy, double speed, long time, int heartRate);
	private native void nativeSetGeoidCorrection(double correction);
	
	public abstract void startLocationUpdate();
	
	public abstract void stopLocationUpdate();
	
	/**
	 * Hands a fix on to the native code.
	 * @param accuracy horizontal accuracy in meters, -1 if unknown
	 * @param speed meters per second
	 * @param time seconds of epoch time
	 */
	public void fireLocationUpdate(double latitude, double longitude, int altitude, double accuracy, double verticalAccuracy, double speed, long time, int heartRate) {
		nativeLocationUpdate(latitude, longitude, altitude, accuracy, verticalAccuracy, speed, time, heartRate);
	}
	
	/**
	 * Sets the geoid correction in meters applied to the GPS altitudes
	 */
	public void setGeoidCorrection(double correction) {
		nativeSetGeoidCorrection(correction);
	}
}
