package com.talnevex.android.scout.core;

import com.talnevex.android.scout.map.SessionListener;

import java.security.MessageDigest;
import java.util.Vector;

/**
 * Exchange of the user's tours with the cloud account, done by the native code.
 * The native code reports the results through {@link #tourSynchResponse(int)} and {@link #releaseDeviceResponse(int)}
 * (1 = ok, -2 = no account, other values = failed); listeners then get onSessionResponse(this).
 */
public class CloudSynchronization {
	
	private native void nativeDoTourSynchronization(int mode);
	private native void nativeDeleteTours(long[] tourIds);
	private native void nativeReleaseDevice();
	private native void nativeReleaseSession();
	
	private static CloudSynchronization instance = null;
	
	private Vector<SessionListener> listeners = new Vector<SessionListener>();
	private int tourSynchState = 0;
	private int releaseDeviceState = 0;
	
	public static synchronized CloudSynchronization getInstance() {
		if (instance == null) {
			instance = new CloudSynchronization();
		}
		return instance;
	}
	
	public void addListener(SessionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeListener(SessionListener listener) {
		listeners.remove(listener);
	}
	
	public void doTourSynchronization(int mode) {
		nativeDoTourSynchronization(mode);
	}
	
	public void deleteTours(long[] tourIds) {
		nativeDeleteTours(tourIds);
	}
	
	public void deleteTour(long tourId) {
		nativeDeleteTours(new long[] { tourId });
	}
	
	public void releaseDevice() {
		nativeReleaseDevice();
	}
	
	public void releaseSession() {
		nativeReleaseSession();
	}
	
	public int getTourSynchState() {
		return tourSynchState;
	}
	
	public int getReleaseDeviceState() {
		return releaseDeviceState;
	}
	
	public void tourSynchResponse(int state) {
		tourSynchState = state;
		releaseDeviceState = 0;
		notifyListeners();
	}
	
	public void releaseDeviceResponse(int state) {
		releaseDeviceState = state;
		tourSynchState = 0;
		notifyListeners();
	}
	
	private void notifyListeners() {
		for (SessionListener l : new Vector<SessionListener>(listeners)) {
			l.onSessionResponse(this);
		}
	}
	
	/**
	 * @return the SHA-1 hash of the text as lower case hex string, as sent to the account server
	 */
	public String getSHA(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
