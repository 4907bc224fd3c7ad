package com.talnevex.android.scout.core;

/**
 * The trip computer of the native code: records the positions while recording and
 * computes the values of the tacho fields. The boxes of the tacho screen each show one field.
 * The native code hands each changed box to {@link #onTachoFieldUpdate}.
 */
public class GpsTacho {
	
	private native void nativeSetTachoStatus(int status);
	
	public native void reset();
	public native boolean hasRecordedTour();
	/** Saves the recording as tour, returns its id */
	public native long saveRecordedTour();
	public native int[] getAllTachoFields();
	public native int getTachoField(int boxIndex);
	public native void setTachoField(int boxIndex, int field);
	public native String getTachoFieldLocalizedTitleLong(int field);
	/** Lets the native code hand all boxes to {@link #onTachoFieldUpdate} */
	public native void fireUpdateAllTachoFields();
	/** km/h */
	public native float getAverageSpeed();
	/** meters */
	public native float getRecordedDistance();
	/** seconds */
	public native int getElapsedTime();
	
	private RecordingState tachoStatus = RecordingState.Off;
	
	public RecordingState getTachoStatus() {
		return tachoStatus;
	}
	
	public void setTachoStatus(RecordingState status) {
		tachoStatus = status;
		nativeSetTachoStatus(status.ordinal());
	}
	
	/**
	 * Called by the native code with the new content of a box.
	 */
	public void onTachoFieldUpdate(int boxIndex, String shortTitle, String value, String unit) {
	}
}
