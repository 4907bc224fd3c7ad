package com.talnevex.android.scout.core;

/**
 * Clock of the native code: while it runs, {@link #fireIntervalUpdate(long)} is to be called every second.
 * The native code starts and stops it through {@link #startTimer()} and {@link #stopTimer()}.
 */
public class AndroidTimer {
	
	private native void nativeIntervalUpdate(long time);
	
	/**
	 * @param time seconds of epoch time
	 */
	public void fireIntervalUpdate(long time) {
		nativeIntervalUpdate(time);
	}
	
	public void startTimer() {
	}
	
	public void stopTimer() {
	}
}
