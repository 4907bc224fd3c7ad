package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.galrodor.android.droyd.routing2.MapSourceCollection;
import com.galrodor.android.droyd.routing2.RouteResolver;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.MapManager;
import com.talnevex.android.scout.map.MapVoucherDownloader;
import com.talnevex.android.scout.map.MicroMapRepository;
import com.talnevex.android.scout.scoutlib.group.GroupService;

import java.io.File;
import java.util.ArrayList;

public class MainApplication extends Application {
	private static MainApplication instance;

	// read and written by the former inner classes (dialog listeners, tasks, connections)
	public int delayedStartAttempts;
	public boolean delayedStartDone, dialogShowing, noticeDialogShowing, alertShowing, warningVisible, resetInProgress;
	public boolean basemapUpdatePending, groupServiceBound, formGroupPending, clearMicroMapCache;
	public long warningTimestamp, resetTimestamp, routingTour = -1;
	public Handler delayedStartHandler;
	public String dataDirectoryPath;
	public Activity currentActivity;
	public GroupService groupService;
	public ArrayList<com.talnevex.android.scout.scoutlib.group.Refreshable> groupViews = new ArrayList<com.talnevex.android.scout.scoutlib.group.Refreshable>();
	public MapManager mapEngine;

	private MicroMapRepository microMapManager;
	private MapVoucherDownloader voucherDownloader;
	private RouteResolver searchEngine;
	private TrackingService trackingService;
	private Paths paths;
	private final ServiceConnection trackingConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			trackingService = service instanceof TrackingBinder ? ((TrackingBinder) service).getService() : null;
			if (trackingService != null) {
				delayedStartDone = true;
				com.talnevex.android.scout.wasp.WaspManager.getInstance().restoreRecording(MainApplication.this);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			trackingService = null;
		}
	};

	// runtime state nobody else holds
	private long activePoiId = -1, activeTourId = -1;
	private Tour activeTour;
	private boolean[] checkedPois, tourCheckedStates;
	private String exchangeCode;
	private int exchangeState, pendingTab, positionMode, savedTachoFieldIndex, screenOrientation = -1;
	private boolean poiTargetActive, navigationActive, navigationReverse, initialCameraPending, locationSelectionMode;
	private boolean routingRequestSucceeded, resetDialogShown, tachoVisible, gpsEnabled = true, tileReloadRequired;
	private boolean mapVisible, inForeground, locationRequested, recordingStopped, boundingBoxChanged;

	public MainApplication() {
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		System.loadLibrary("scout");
		String base = getDefaultStorePath();
		paths = new Paths(base + "/" + getString(StringResources.sdcard_osm_basedir));
		dataDirectoryPath = base + "/routing";
		mapEngine = new MapManager();
		microMapManager = new MicroMapRepository();
		microMapManager.setDataDir(paths.getMapDir());
		microMapManager.setMapRoot(base);
		voucherDownloader = new MapVoucherDownloader();
		voucherDownloader.setDownloadDir(base);
		com.talnevex.android.scout.wasp.WaspManager.getInstance().setGpxDirectory(getGpxDirectory());
		com.talnevex.android.scout.wasp.WaspManager.getInstance().applyAppMode(this);
		bindService(new Intent(this, TrackingService.class), trackingConnection, BIND_AUTO_CREATE);
		delayedStartHandler = new Handler();
		delayedStartHandler.postDelayed(new DelayedStartupTask(this), 500);
	}

	/** The MicroMap directories: maps, their update folder and the file kept there. */
	public static class Paths {
		private final String mapDir;

		Paths(String mapDir) {
			this.mapDir = mapDir;
		}

		public String getMapDir() {
			return mapDir;
		}

		public String getUpdateDir() {
			return mapDir + "/update";
		}

		public String getIgnoredFileName() {
			return ".nomedia";
		}
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	// ---- managers

	public MapManager getMapManager() {
		return mapEngine;
	}

	public MapManager getTileManager() {
		return mapEngine;
	}

	public MicroMapRepository getMicroMapManager() {
		return microMapManager;
	}

	public MapVoucherDownloader getRegionCatalog() {
		return voucherDownloader;
	}

	public TrackingService getTrackingService() {
		return trackingService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public Paths getPaths() {
		return paths;
	}

	public synchronized RouteResolver getSearchEngine() {
		if (searchEngine == null) {
			searchEngine = new MapSourceCollection("Scout", paths.getMapDir());
		}
		return searchEngine;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	// ---- state

	public long getActivePoiId() {
		return activePoiId;
	}

	public void setActivePoiId(long id) {
		activePoiId = id;
	}

	public boolean isPoiTargetActive() {
		return poiTargetActive;
	}

	public void setPoiTargetActive(boolean active) {
		poiTargetActive = active;
	}

	public void setCurrentStationPoiId(long id) {
		setActivePoiId(id);
		setPoiTargetActive(id != -1);
	}

	public Tour getActiveTour() {
		return activeTour;
	}

	public void setActiveTour(Tour tour) {
		activeTour = tour;
	}

	public long getActiveTourId() {
		return activeTourId;
	}

	public void setActiveTourId(long id) {
		activeTourId = id;
	}

	public boolean[] getCheckedPois() {
		return checkedPois;
	}

	public void setCheckedPois(boolean[] checked) {
		checkedPois = checked;
	}

	public boolean[] getTourCheckedStates() {
		return tourCheckedStates;
	}

	public void setTourCheckedStates(boolean[] checked) {
		tourCheckedStates = checked;
	}

	public long getCustomTileBundleId() {
		return prefs().getLong("settings_map_bundle_id", -1);
	}

	public void setCustomTileBundleId(long id) {
		prefs().edit().putLong("settings_map_bundle_id", id).apply();
	}

	public boolean isDownloadActive() {
		return mapEngine.getMapDownloadActive();
	}

	public void setDownloadActive(boolean active) {
		mapEngine.setMapDownloadActive(active);
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String code) {
		exchangeCode = code;
	}

	public int getExchangeState() {
		return exchangeState;
	}

	public void setExchangeState(int state) {
		exchangeState = state;
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public void setGpsEnabled(boolean enabled) {
		gpsEnabled = enabled;
	}

	public boolean isInitialCameraPending() {
		return initialCameraPending;
	}

	public void setInitialCameraPending(boolean pending) {
		initialCameraPending = pending;
	}

	public boolean isLocationSelectionMode() {
		return locationSelectionMode;
	}

	public void setLocationSelectionMode(boolean mode) {
		locationSelectionMode = mode;
	}

	public boolean isNavigationActive() {
		return navigationActive;
	}

	public void setNavigationActive(boolean active) {
		navigationActive = active;
	}

	public boolean isNavigationReverse() {
		return navigationReverse;
	}

	public void setNavigationReverse(boolean reverse) {
		navigationReverse = reverse;
	}

	public int getPendingTab() {
		return pendingTab;
	}

	public void setPendingTab(int tab) {
		pendingTab = tab;
	}

	public int getPositionMode() {
		return positionMode;
	}

	public void setPositionMode(int mode) {
		positionMode = mode;
	}

	public boolean isRoutingRequestSucceeded() {
		return routingRequestSucceeded;
	}

	public void setRoutingRequestSucceeded(boolean succeeded) {
		routingRequestSucceeded = succeeded;
	}

	public boolean isResetDialogShown() {
		return resetDialogShown;
	}

	public void setResetDialogShown(boolean shown) {
		resetDialogShown = shown;
	}

	public int getSavedTachoFieldIndex() {
		return savedTachoFieldIndex;
	}

	public void setSavedTachoFieldIndex(int index) {
		savedTachoFieldIndex = index;
	}

	public boolean isTachoVisible() {
		return tachoVisible;
	}

	public void setTachoVisible(boolean visible) {
		tachoVisible = visible;
	}

	public boolean isTileReloadRequired() {
		return tileReloadRequired;
	}

	public void setMapDisplayChanged(boolean changed) {
		tileReloadRequired = changed;
	}

	public boolean isMapActivityActive() {
		return mapVisible;
	}

	public void setMapVisible(boolean visible) {
		mapVisible = visible;
		if (!visible) {
			tileReloadRequired = false;
		}
	}

	public void setInForeground(boolean foreground) {
		inForeground = foreground;
	}

	public void setLocationRequested(boolean requested) {
		locationRequested = requested;
	}

	public boolean isRecordingStopped() {
		return recordingStopped;
	}

	public void clearRecordingStopped() {
		recordingStopped = false;
	}

	public boolean isWaspRecording() {
		return com.talnevex.android.scout.wasp.WaspManager.getInstance().getRecordingTrack() != null;
	}

	/** GPS kept on for another user: navigation, a WASP recording or a group request. */
	public boolean isLocationInUse() {
		return navigationActive || locationRequested || isWaspRecording();
	}

	public boolean isKeepLocationUpdates() {
		return isLocationInUse();
	}

	public Location getCurrentPosition() {
		if (trackingService == null || !trackingService.hasFix()) {
			return null;
		}
		Location location = new Location("gps");
		location.setLatitude(trackingService.getLastLatitude());
		location.setLongitude(trackingService.getLastLongitude());
		return location;
	}

	public Location getExternalLocation() {
		return null;
	}

	public boolean isGroupActive() {
		return groupService != null && groupService.isGroupActive();
	}

	public boolean isNavigating() {
		return groupService != null && groupService.isNavigating();
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		applyScreenOrientation(activity);
	}

	public void setScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void applyScreenOrientation(Activity activity) {
		if (activity != null && screenOrientation != -1) {
			activity.setRequestedOrientation(screenOrientation);
		}
	}

	public boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getDefaultStorePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getStoreFolderName();
	}

	public String getStoreFolderName() {
		return getString(StringResources.sdcard_basedir);
	}

	public String getTrackingDirectory() {
		return getDefaultStorePath() + "/Tracking";
	}

	public String getGpxDirectory() {
		return getDefaultStorePath() + "/gpx";
	}

	public String getMediaDirectory() {
		return getDefaultStorePath() + "/media";
	}
}
