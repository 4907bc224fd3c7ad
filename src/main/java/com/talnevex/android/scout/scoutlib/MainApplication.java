package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import java.util.Calendar;
import java.util.GregorianCalendar;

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

	public void setMapVisible(boolean visible) {
		mapVisible = visible;
	}

	/** The map has applied a changed display; a custom tile bundle reloads once more. */
	public void applyMapSettings() {
		if (getCustomTileBundleId() <= 0) {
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

	// ---- edition and feature switches (bool resources of the edition)

	private boolean flag(int id) {
		return getResources().getBoolean(id);
	}

	public boolean hasAbout() {
		return flag(R.bool.has_about);
	}

	public boolean hasHelp() {
		return flag(R.bool.has_help);
	}

	public boolean hasBreadcrumb() {
		return flag(R.bool.has_breadcrumb);
	}

	public boolean hasExitSetting() {
		return flag(R.bool.has_exit_setting);
	}

	public boolean hasFixedMapTheme() {
		return flag(R.bool.fixed_map_theme);
	}

	public boolean hasGpsSettings() {
		return flag(R.bool.has_gps_settings);
	}

	public boolean hidesWaypointSetting() {
		return !isWaypointsEnabled();
	}

	public boolean hasLogin() {
		return flag(R.bool.has_login);
	}

	/** Map store with MagicMaps purchases (shop, purchase settings, restore). */
	public boolean hasMapStore() {
		return flag(R.bool.has_map_store);
	}

	public boolean isInAppBillingEnabled() {
		return flag(R.bool.in_app_billing);
	}

	public boolean useWebShop() {
		return flag(R.bool.use_web_shop);
	}

	public boolean hasVoucherRedemption() {
		return flag(R.bool.has_voucher_redemption);
	}

	/** A MagicMaps account must be entered before vouchers and the login screen are used. */
	public boolean isLiveAccountRequired() {
		return flag(R.bool.account_required);
	}

	public boolean hasCustomMaps() {
		return flag(R.bool.has_custom_maps);
	}

	public boolean showMapListWidget() {
		return flag(R.bool.map_list_widget);
	}

	public boolean hasTourExplorer() {
		return flag(R.bool.has_tour_explorer);
	}

	public boolean isGroupEnabled() {
		return flag(R.bool.group_enabled);
	}

	public boolean isGroupPositionMode() {
		return isGroupEnabled() && isGroupActive();
	}

	public boolean isSearchEnabled() {
		return flag(R.bool.search_enabled);
	}

	public boolean isFileSharingEnabled() {
		return flag(R.bool.file_sharing);
	}

	public boolean isTrackingEnabled() {
		return flag(R.bool.tracking_enabled);
	}

	public boolean isWaypointsEnabled() {
		return flag(R.bool.waypoints_enabled);
	}

	public boolean isVisitEnabled() {
		return flag(R.bool.waypoint_visit);
	}

	public boolean isTabLayoutEnabled() {
		return flag(R.bool.tab_layout);
	}

	public boolean isMapQuestMode() {
		return flag(R.bool.mapquest_mode);
	}

	public boolean isDecimalDistanceMode() {
		return flag(R.bool.decimal_distance);
	}

	public boolean isPoiColorMode() {
		return flag(R.bool.poi_color_mode);
	}

	public boolean isDebugPositionMode() {
		return flag(R.bool.debug_position);
	}

	public boolean isPoiTapEnabled() {
		return flag(R.bool.map_poi_tap);
	}

	public boolean isOrientationArrowEnabled() {
		return flag(R.bool.map_orientation_arrow);
	}

	public boolean isMarkerHighlightEnabled() {
		return flag(R.bool.map_marker_highlight);
	}

	public boolean isSettingsMenuEnabled() {
		return flag(R.bool.map_menus);
	}

	public boolean isMapSelectMenuEnabled() {
		return flag(R.bool.map_menus);
	}

	public boolean isTachoMenuEnabled() {
		return flag(R.bool.map_menus);
	}

	/** Edition shown in About: 0 standard, 1 custom, 2 partner, 3 special, 4 bundled. */
	public boolean isCustomEdition() {
		return getResources().getInteger(R.integer.edition) == 1;
	}

	public boolean isPartnerEdition() {
		return getResources().getInteger(R.integer.edition) == 2;
	}

	public boolean isSpecialEdition() {
		return getResources().getInteger(R.integer.edition) == 3;
	}

	public boolean isBundledEdition() {
		return getResources().getInteger(R.integer.edition) == 4;
	}

	/** WASP (Woodscout, driver, beet) on the map once an app mode is activated. */
	public boolean isWaspMode() {
		return getAppMode() != 0;
	}

	public boolean isWaspApp() {
		return isWaspMode();
	}

	/** pref_appmode_key: 1 woodscout, 2 fahrerapp, 3 beetscout, 0 none. */
	public int getAppMode() {
		String mode = prefs().getString("pref_appmode_key", "");
		return "woodscout".equals(mode) ? 1 : "fahrerapp".equals(mode) ? 2 : "beetscout".equals(mode) ? 3 : 0;
	}

	/** BSFV edition, or BSFV mission data present in the engine. */
	public boolean isBsfvMode() {
		if (flag(R.bool.bsfv_mode)) {
			return true;
		}
		int[] alliances = com.talnevex.android.scout.bsfv.Alliance.getAllianceIds();
		return alliances != null && alliances.length > 0;
	}

	/** The map is a fragment of MainActivity, never an activity of its own. */
	public boolean useMapActivity() {
		return false;
	}

	// ---- trial, expiry, full version

	public boolean isTrialVersion() {
		return getResources().getInteger(DimenResources.trial_time) > 0;
	}

	/** trial_time days from the first start. */
	public boolean isTrialValid() {
		if (!isTrialVersion()) {
			return true;
		}
		long first = prefs().getLong("trial_first_start", 0);
		if (first == 0) {
			first = System.currentTimeMillis();
			prefs().edit().putLong("trial_first_start", first).apply();
		}
		return System.currentTimeMillis() - first < getResources().getInteger(DimenResources.trial_time) * 86400000L;
	}

	/** Full functions: no trial, or a trial that has not run out. */
	public boolean isFullVersion() {
		return isTrialValid();
	}

	public boolean isExpireDateCheckEnabled() {
		return getResources().getInteger(DimenResources.checkdate_year) > 0;
	}

	/** After checkdate_day.checkdate_month.checkdate_year. */
	public boolean isExpired(Calendar date) {
		Calendar end = new GregorianCalendar(getResources().getInteger(DimenResources.checkdate_year),
				getResources().getInteger(DimenResources.checkdate_month) - 1, getResources().getInteger(DimenResources.checkdate_day), 23, 59, 59);
		return date.after(end);
	}

	// ---- values

	public String getDefaultMapSource() {
		return isMapQuestMode() ? "L" : "O";
	}

	public String getPreviousMapDisplay() {
		return prefs().getString("settings_map_display", getDefaultMapSource());
	}

	public String getGpxCreator() {
		return getString(StringResources.app_name);
	}

	public float getFontSize() {
		return 12 * getResources().getDisplayMetrics().scaledDensity;
	}

	public float getPoiZoomLevel() {
		return 15f;
	}

	public long getMarkerHighlightDuration() {
		return 3000;
	}

	public int getMapQuestTileBuilder() {
		return 17;
	}

	public int getMaxZoomLevel() {
		return 16;
	}

	public int getMinSearchLength() {
		return 2;
	}

	public long getGpsMinTime() {
		return 1000;
	}

	public float getGpsMinDistance() {
		return 0f;
	}

	public double getGeoidCorrection() {
		return 0.0;
	}

	/** Internal GPS fixes implying more than 50 m/s are dropped, at most 3 in a row. */
	public boolean isSpeedFilterEnabled() {
		return true;
	}

	public float getSpeedFilterThreshold() {
		return 50f;
	}

	public int getMaxRejectedFixes() {
		return 3;
	}

	public boolean isGeofencingEnabled() {
		return isBsfvMode();
	}

	public boolean isBarometerAvailable() {
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
	}

	public boolean isBarometerEnabled() {
		return isBarometerAvailable() && prefs().getBoolean("settings_use_barometer_heights", false);
	}

	/** Android's GPS before the positions of the group app. */
	public boolean isAndroidGpsPreferred() {
		return flag(R.bool.android_gps_preferred);
	}

	public boolean isGpsRequired() {
		return flag(R.bool.gps_required);
	}

	public boolean isGroupAvailable() {
		try {
			getPackageManager().getPackageInfo("com.fgmicrotec.mobile.android.groupapp", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
