package com.talnevex.android.scout.core;

import android.os.Environment;

import com.talnevex.android.scout.map.SessionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local gpx folders and the tour and waypoint database of the native code in step.
 * Listeners get onSessionResponse(task) when a synchronization has finished.
 */
public class FileSharingController {
	
	native void nativeSynchronizeTours(Object[] fileNames);
	native void nativeImportWaypoints(String path);
	private native void nativeExportWaypoints(String path);
	
	private static FileSharingController instance = null;
	
	boolean isRunningSyncTours = false;
	boolean isRunningSyncWaypoints = false;
	List updateListener = new ArrayList();
	
	public static synchronized FileSharingController getInstance() {
		if (instance == null) {
			instance = new FileSharingController();
		}
		return instance;
	}
	
	public void addListener(SessionListener listener) {
		if (!updateListener.contains(listener))
			updateListener.add(listener);
	}
	
	public void removeListener(SessionListener listener) {
		updateListener.remove(listener);
	}
	
	public String getTracksDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/takwak/Tracks";
	}
	
	public String getWaypointsDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/takwak/Waypoints";
	}
	
	/**
	 * Imports the gpx files of the tracks folder that the tour database lacks.
	 */
	public void startSynchronizeTours() {
		if (!isRunningSyncTours)
			new TourSyncTask(this).execute(getTracksDirectory());
	}
	
	/**
	 * Imports the waypoints of wp.gpx in the waypoints folder, then writes all waypoints back to it.
	 */
	public void startSynchronizeWaypoints() {
		if (!isRunningSyncWaypoints)
			new WaypointSyncTask(this).execute(getWaypointsDirectory(), "wp.gpx");
	}
	
	/**
	 * Writes all waypoints to a gpx file
	 * @param path the file, null for wp.gpx in the waypoints folder
	 */
	public void saveWaypoints(String path) {
		nativeExportWaypoints(path != null ? path : getWaypointsDirectory() + "/wp.gpx");
	}
}
