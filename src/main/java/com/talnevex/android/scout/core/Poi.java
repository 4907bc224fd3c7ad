package com.talnevex.android.scout.core;

/**
 * Represents a waypoint (point of interest) of the user, held in the local storage.
 * A new waypoint has the id -1 until it is saved.
 */
public class Poi implements Comparable<Poi> {
	
	private static native long[] nativeLoadMyPois();
	private native void nativeInitJavaObject(long poiId);
	private native long nativeSave(long poiId, String title, String subtitle, double latitude, double longitude, int category);
	private native void nativeDelete(long poiId);
	
	public static long[] loadMyPoiIds() {
		return nativeLoadMyPois();
	}
	
	public static Poi[] loadMyPois() {
		long ids[] = nativeLoadMyPois();
		Poi[] out = new Poi[ids.length];
		for(int i=0; i < out.length; i++)
			out[i] = new Poi(ids[i]);
		return out;
	}
	
	long poiId = -1;
	boolean isInitialized = false;
	
	String title = "";
	String subtitle = "";
	double latitude = 0;
	double longitude = 0;
	int category = 1; // the plain waypoint marker; visited ones are shifted by 26
	int recorded = 0;
	boolean poiChecked = false;
	
	public Poi(long poiId_) {
		poiId = poiId_;
		isInitialized = poiId < 0;
	}
	
	private void load() {
		if (!isInitialized) {
			nativeInitJavaObject(poiId);
		}
	}
	
	/**
	 * Called by the native code with the stored values of this waypoint.
	 */
	public void initialize(String title_, String subtitle_, double latitude_, double longitude_, int category_, int recorded_) {
		title = title_;
		subtitle = subtitle_;
		latitude = latitude_;
		longitude = longitude_;
		category = category_;
		recorded = recorded_;
		isInitialized = true;
	}
	
	/**
	 * Saves the waypoint to the local storage; a new waypoint gets its id here.
	 */
	public void save() {
		load();
		poiId = nativeSave(poiId, title, subtitle, latitude, longitude, category);
	}
	
	public void delete() {
		nativeDelete(poiId);
	}
	
	public long getId() {
		return poiId;
	}
	
	public int getCategory() {
		load();
		return category;
	}
	
	public void setCategory(int category) {
		load();
		this.category = category;
	}
	
	public double getLat() {
		load();
		return latitude;
	}
	
	public double getLng() {
		load();
		return longitude;
	}
	
	public void setLatLng(double latitude, double longitude) {
		load();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public String getTitle() {
		load();
		return title;
	}
	
	public void setTitle(String title) {
		load();
		this.title = title;
	}
	
	public String getSubtitle() {
		load();
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		load();
		this.subtitle = subtitle;
	}
	
	/**
	 * Gives the time this waypoint was recorded
	 * @return seconds of epoch time
	 */
	public int getRecorded() {
		load();
		return recorded;
	}
	
	public boolean getPoiChecked() {
		return poiChecked;
	}
	
	public void setPoiChecked(boolean checked) {
		poiChecked = checked;
	}
	
	/**
	 * Compares waypoints by title, ignoring case; 0 if either title is null.
	 */
	@Override
	public int compareTo(Poi another) {
		String mine = getTitle();
		String theirs = another.getTitle();
		if ((mine == null) || (theirs == null)) {
			return 0;
		}
		return mine.compareToIgnoreCase(theirs);
	}
}
