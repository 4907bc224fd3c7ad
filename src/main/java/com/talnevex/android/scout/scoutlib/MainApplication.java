/*
 * Holds the one application object that sets up storage paths, map repositories and the
 * tracking-service binding at process start, then serves the screens as a shared store of runtime
 * state, edition switches and small dialog helpers. onCreate builds the map and routing paths from
 * the external storage root, creates the map managers and binds the tracking service; a delayed
 * startup task is posted on a main-looper Handler and the connection callback marks the start
 * done. Many flags are plain public fields so that listener and task objects, each given this
 * instance, can read and reset them. prepareForExit and then shutdown release the bindings and
 * stop the services.
 */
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
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.galrodor.android.droyd.routing2.MapSourceCollection;
import com.galrodor.android.droyd.routing2.RouteResolver;
import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.MapDownloadService;
import com.talnevex.android.scout.map.MapManager;
import com.talnevex.android.scout.map.MapVoucherDownloader;
import com.talnevex.android.scout.map.MicroMapRepository;
import com.talnevex.android.scout.scoutlib.group.GroupService;
import com.talnevex.android.scout.tourexplorer.TourExplorerConnectivityService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainApplication extends Application {
	/**
	 * Set both in the constructor and in onCreate, so getInstance returns null only before the
	 * platform has constructed the application.
	 */
	private static MainApplication instance;

	// read and written by the former inner classes (dialog listeners, tasks, connections)
	public int delayedStartAttempts;
	/**
	 * dialogShowing keeps isOffline, isDownloadBlocked and checkFreeSpace from stacking dialogs;
	 * noticeDialogShowing does the same for showDownloadStatus, and warningVisible and
	 * resetInProgress for the two warnings of showActivityWarning.
	 */
	public boolean delayedStartDone, dialogShowing, noticeDialogShowing, alertShowing, warningVisible, resetInProgress;
	/**
	 * clearMicroMapCache is set by updateMapData and consumed by prepareForExit; groupServiceBound
	 * records the bindService result of registerGroupListener so the group service is bound at
	 * most once.
	 */
	public boolean basemapUpdatePending, groupServiceBound, formGroupPending, clearMicroMapCache;
	/**
	 * The timestamps are System.currentTimeMillis values of the last warnings; routingTour stays
	 * -1 until updateTours finds a tour that the routing filter does not match.
	 */
	public long warningTimestamp, resetTimestamp, routingTour = -1;
	/**
	 * Created in onCreate on the main looper; every method that posts to it (bindTracking,
	 * updateMapData, notifyBasemapUpdate, updateDownloadState) needs onCreate to have run first.
	 */
	public Handler delayedStartHandler;
	public String dataDirectoryPath;
	public Activity currentActivity;
	public GroupService groupService;
	/**
	 * Filled by registerGroupListener without duplicates and told to clear themselves when the
	 * group service goes away.
	 */
	public ArrayList<com.talnevex.android.scout.scoutlib.group.Refreshable> groupViews = new ArrayList<com.talnevex.android.scout.scoutlib.group.Refreshable>();
	public MapManager mapEngine;

	private MicroMapRepository microMapManager;
	private MapVoucherDownloader voucherDownloader;
	/**
	 * Built lazily by getSearchEngine; updateMapData sets it back to null so the next call
	 * rebuilds it from the current map directory.
	 */
	private RouteResolver searchEngine;
	private Object syncResult;
	private TrackingService trackingService;
	private Paths paths;
	/**
	 * Result of the last bindService call; while false, setCurrentActivity tries to bind again.
	 */
	private boolean trackingBound;
	private final ServiceConnection groupConnection = new GroupServiceConnection(this);
	private final Tracker tracker = new Tracker();
	private final Region activeRegion = new Region();
	/**
	 * Accepts only a TrackingBinder; any other binder leaves trackingService null and
	 * delayedStartDone false, so the delayed startup task keeps waiting.
	 */
	private final ServiceConnection trackingConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			trackingService = service instanceof TrackingBinder ? ((TrackingBinder) service).getService() : null;
			if (trackingService != null) {
				// Marks the start done before the recording is restored, so the startup task sees
				// the service as ready.
				delayedStartDone = true;
				com.talnevex.android.scout.wasp.WaspManager.getInstance().restoreRecording(MainApplication.this);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// trackingBound is not touched here, so setCurrentActivity does not rebind;
			// getCurrentPosition returns null and the warning and GPS checks see no service.
			trackingService = null;
		}
	};

	// runtime state nobody else holds
	private long activePoiId = -1, activeTourId = -1;
	private Tour activeTour;
	private boolean[] checkedPois, tourCheckedStates;
	private String exchangeCode;
	/**
	 * screenOrientation -1 means not yet read from the settings; savedTachoFieldIndex -1 means
	 * none saved.
	 */
	private int exchangeState, pendingTab, positionMode, savedTachoFieldIndex = -1, screenOrientation = -1;
	private boolean poiTargetActive, navigationActive, navigationReverse, initialCameraPending, locationSelectionMode;
	/**
	 * gpsEnabled starts true until a screen turns it off.
	 */
	private boolean routingRequestSucceeded, resetDialogShown, tachoVisible, gpsEnabled = true, tileReloadRequired;
	private boolean mapVisible, inForeground, locationRequested, recordingStopped, boundingBoxChanged, settingsOpen;
	// written by the screens, kept for them
	private boolean basemapPrompt, bsfvLoggedIn, clearDialogEnabled, creatingWaypoint, dialogCancelled, dialogConfirmed, dialogEnabled;
	private boolean dialogPending, downloadCanceled, groupActionsShown, groupMembersJoined, guidanceActive, installing, locationSettingsOpened;
	private boolean mapLock, openedFromList, startupRunning, storeActive, tabsActive, tourExplorerActive, tourResetConfirmed, waypointInfoActive, waspIntroShown;
	private String mapSource;

	/**
	 * Sets the singleton before onCreate so code run during construction can already reach it.
	 */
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
		// The native library must be loaded before the map managers are created; if it cannot be
		// found, the error ends the start.
		System.loadLibrary("scout");
		// e.g. storage root /sdcard with store folder S gives /sdcard/S, the map directory
		// /sdcard/S/<sdcard_osm_basedir> and the routing data /sdcard/S/routing.
		String base = getDefaultStorePath();
		paths = new Paths(base + "/" + getString(StringResources.sdcard_osm_basedir));
		dataDirectoryPath = base + "/routing";
		mapEngine = new MapManager();
		microMapManager = new MicroMapRepository();
		// Data directory and map root are set before applyDownload, which works on those folders.
		microMapManager.setDataDir(paths.getMapDir());
		microMapManager.setMapRoot(base);
		microMapManager.applyDownload(); // a basemap update downloaded in the last run is moved in now
		voucherDownloader = new MapVoucherDownloader();
		voucherDownloader.setDownloadDir(base);
		com.talnevex.android.scout.wasp.WaspManager.getInstance().setGpxDirectory(getGpxDirectory());
		// Must exist before bindTracking, which posts the startup task on it.
		delayedStartHandler = new Handler(Looper.getMainLooper());
		bindTracking();
		// The binding reports back later on the main thread, so trackingService is still null here
		// and only the unit setting takes effect.
		onSettingsChanged(null);
		// Directories are only made and scanned when external storage is mounted; a failed mkdirs
		// is not checked.
		if (isStorageMounted()) {
			String[] dirs = { getTrackingDirectory(), getGpxDirectory(), getMediaDirectory(), dataDirectoryPath };
			for (String dir : dirs) {
				new File(dir).mkdirs();
			}
			// The media scanner is handed all four directories at once, with no MIME types.
			MediaScannerConnection.scanFile(this, dirs, null, new MediaScanListener(this));
		}
	}

	/** The tracking service runs bound to the app; DelayedStartupTask waits for it. */
	private void bindTracking() {
		// Counters are reset first so a repeated bind starts its wait anew.
		delayedStartAttempts = 0;
		delayedStartDone = false;
		// BIND_AUTO_CREATE starts the service if it is not running; the returned flag only says
		// the request was accepted.
		trackingBound = bindService(new Intent(this, TrackingService.class), trackingConnection, BIND_AUTO_CREATE);
		// Checks the binding again 500 ms later; the task receives this instance to read
		// delayedStartDone and the attempt count.
		delayedStartHandler.postDelayed(new DelayedStartupTask(this), 500);
	}

	/** The MicroMap directories: maps, their update folder and the file kept there. */
	public static class Paths {
		/**
		 * The other paths derive from it: /x/maps gives the update folder /x/maps/update.
		 */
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

	/**
	 * Package-visible so helper classes of this package read and write the same default
	 * preferences.
	 */
	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	// ---- managers

	public MapManager getMapManager() {
		return mapEngine;
	}

	/**
	 * Same object as getMapManager; both names return mapEngine.
	 */
	public MapManager getTileManager() {
		return mapEngine;
	}

	public void setSyncResult(Object syncResult) {
		this.syncResult = syncResult;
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

	/**
	 * Synchronized so two threads asking at once build only one MapSourceCollection over the map
	 * directory.
	 */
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

	/**
	 * An id of -1 clears the target, any other id selects it as the active target.
	 */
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

	/**
	 * The array itself is handed out, so callers share and may change the stored state.
	 */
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
		// -1 when no custom tile bundle has been chosen; applyMapSettings treats any value up to 0
		// as none.
		return prefs().getLong("settings_map_bundle_id", -1);
	}

	public void setCustomTileBundleId(long id) {
		prefs().edit().putLong("settings_map_bundle_id", id).apply();
	}

	public boolean isDownloadActive() {
		// The download state lives in the map manager, not in a field of this class.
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

	/**
	 * Writes the same flag that isTileReloadRequired reads and applyMapSettings clears.
	 */
	public void setMapDisplayChanged(boolean changed) {
		tileReloadRequired = changed;
	}

	public void setMapVisible(boolean visible) {
		mapVisible = visible;
	}

	/** The map has applied a changed display; a custom tile bundle reloads once more. */
	public void applyMapSettings() {
		// With a custom bundle id above 0 the flag stays set, so the next check reloads the tiles
		// again.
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
		// A WASP recording is running exactly when the WASP manager has a recording track.
		return com.talnevex.android.scout.wasp.WaspManager.getInstance().getRecordingTrack() != null;
	}

	/** GPS kept on for another user: navigation, a WASP recording or a group request. */
	public boolean isLocationInUse() {
		// locationRequested comes from setLocationRequested; a running WASP recording also counts,
		// whatever the screens have set.
		return navigationActive || locationRequested || isWaspRecording();
	}

	public boolean isKeepLocationUpdates() {
		return isLocationInUse();
	}

	public Location getCurrentPosition() {
		// No service or no fix gives null, so callers must handle a missing position.
		if (trackingService == null || !trackingService.hasFix()) {
			return null;
		}
		// Only latitude and longitude are copied; time, altitude and accuracy stay unset on the
		// returned Location.
		Location location = new Location("gps");
		location.setLatitude(trackingService.getLastLatitude());
		location.setLongitude(trackingService.getLastLongitude());
		return location;
	}

	public Location getExternalLocation() {
		// Always null: no external position source is consulted.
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
		// Binds again only when the last bind failed and a screen is actually present.
		if (!trackingBound && activity != null) {
			bindTracking();
		}
		applyScreenOrientation(activity);
	}

	public void setScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	/** The orientation chosen in the settings (settings_orientation L, P, S), else the system's. */
	public void applyScreenOrientation(Activity activity) {
		// Read once from the settings and cached; an empty or unknown value leaves -1, so it is
		// read again on the next call.
		if (screenOrientation == -1) {
			String mode = prefs().getString("settings_orientation", "");
			// 0, 1 and 4 are the platform's landscape, portrait and sensor orientation constants,
			// so L, P and S map onto them.
			screenOrientation = "L".equals(mode) ? 0 : "P".equals(mode) ? 1 : "S".equals(mode) ? 4 : -1;
		}
		// With no orientation chosen the activity keeps the system's orientation.
		if (activity != null && screenOrientation != -1) {
			activity.setRequestedOrientation(screenOrientation);
		}
	}

	public boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getDefaultStorePath() {
		// Built from the primary external storage each call, so a changed store_path setting has
		// no effect here.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getStoreFolderName();
	}

	/** Root of a removable SD card, or null. */
	public String getExternalSdCardPath() {
		// Index 0 is the primary storage; a second entry, if present and not null, is the
		// removable card.
		File[] dirs = getExternalFilesDirs(null);
		if (dirs.length < 2 || dirs[1] == null) {
			return null;
		}
		String path = dirs[1].getAbsolutePath();
		// e.g. /storage/ABCD-1234/Android/data/app/files becomes /storage/ABCD-1234; without
		// /Android/ the full path is returned.
		int android = path.indexOf("/Android/");
		return android > 0 ? path.substring(0, android) : path;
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
		// Read from the edition's resources on each call, nothing is cached.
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
		// Derived from waypoints_enabled rather than a resource of its own.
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
		// Needs both the edition switch and a running group.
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
		// The settings, map-select and tacho menus all follow the single map_menus switch.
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
		// The edition integer is read on each call; any value outside 1 to 4 makes all four checks
		// false.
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
		// Any other or empty value gives 0, which isWaspMode treats as off.
		return "woodscout".equals(mode) ? 1 : "fahrerapp".equals(mode) ? 2 : "beetscout".equals(mode) ? 3 : 0;
	}

	/** BSFV edition, or BSFV mission data present in the engine. */
	public boolean isBsfvMode() {
		if (flag(R.bool.bsfv_mode)) {
			return true;
		}
		// Null or an empty array means no alliance data and no BSFV mode.
		int[] alliances = com.talnevex.android.scout.bsfv.Alliance.getAllianceIds();
		return alliances != null && alliances.length > 0;
	}

	/** The map is a fragment of MainActivity, never an activity of its own. */
	public boolean useMapActivity() {
		return false;
	}

	// ---- trial, expiry, full version

	public boolean isTrialVersion() {
		// A trial_time of 0 or less marks the full edition.
		return getResources().getInteger(DimenResources.trial_time) > 0;
	}

	/** trial_time days from the first start. */
	public boolean isTrialValid() {
		if (!isTrialVersion()) {
			return true;
		}
		// The first call that finds no stored start time records now, so the trial counts from
		// that call, not from installation.
		long first = prefs().getLong("trial_first_start", 0);
		if (first == 0) {
			first = System.currentTimeMillis();
			prefs().edit().putLong("trial_first_start", first).apply();
		}
		// The long constant keeps the product from overflowing int: 30 days times 86,400,000 ms is
		// 2,592,000,000, above the int limit of 2,147,483,647.
		return System.currentTimeMillis() - first < getResources().getInteger(DimenResources.trial_time) * 86400000L;
	}

	/** Full functions: no trial, or a trial that has not run out. */
	public boolean isFullVersion() {
		return isTrialValid();
	}

	public boolean isExpireDateCheckEnabled() {
		// A checkdate_year of 0 or less turns the expiry check off.
		return getResources().getInteger(DimenResources.checkdate_year) > 0;
	}

	/** After checkdate_day.checkdate_month.checkdate_year. */
	public boolean isExpired(Calendar date) {
		// Calendar months count from 0, hence minus 1; the end is 23:59:59 of that day, so a date
		// on the day itself is not yet expired.
		Calendar end = new GregorianCalendar(getResources().getInteger(DimenResources.checkdate_year),
				getResources().getInteger(DimenResources.checkdate_month) - 1, getResources().getInteger(DimenResources.checkdate_day), 23, 59, 59);
		return date.after(end);
	}

	// ---- values

	public String getDefaultMapSource() {
		// L for the MapQuest edition, O otherwise; also the fallback for a missing
		// settings_map_display.
		return isMapQuestMode() ? "L" : "O";
	}

	public String getPreviousMapDisplay() {
		return prefs().getString("settings_map_display", getDefaultMapSource());
	}

	public String getGpxCreator() {
		return getString(StringResources.app_name);
	}

	public float getFontSize() {
		// 12 scaled pixels: a scaledDensity of 2.0 gives 24.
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
		// Fixed values: 50 m/s threshold and 3 rejected fixes are not taken from the settings.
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
		// No sensor service or no pressure sensor gives false, which also makes isBarometerEnabled
		// false whatever the setting says.
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
	}

	public boolean isBarometerEnabled() {
		// The setting only counts on a device that actually has the sensor.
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
		// The group app is taken as installed if the package manager knows its package;
		// NameNotFoundException means it is not.
		try {
			getPackageManager().getPackageInfo("com.fgmicrotec.mobile.android.groupapp", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---- checks with a dialog on the calling screen

	public boolean isOnline() {
		// getActiveNetworkInfo returns null when there is no network, which counts as offline.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Connected but on mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Offline: says so once (no second dialog while one is open). */
	public boolean isOffline(Activity activity) {
		// Returns true whenever offline, even when no dialog is shown because another one is open.
		if (isOnline()) {
			return false;
		}
		if (!dialogShowing) {
			dialogShowing = true;
			new AlertDialog.Builder(activity).setTitle(StringResources.dialog_no_internet_connection_header)
					.setMessage(StringResources.dialog_no_internet_connection_text)
					.setPositiveButton(android.R.string.ok, new ClearFlagOnClickListener(this))
					.setOnCancelListener(new MainApplicationCancelListener(this)).show();
		}
		return true;
	}

	/** A download needs the storage and a connection. */
	public boolean isDownloadBlocked(Activity activity) {
		// Storage is checked before the connection, so at most one of the two dialogs appears per
		// call.
		if (isStorageMounted()) {
			return isOffline(activity);
		}
		if (!dialogShowing) {
			dialogShowing = true;
			new AlertDialog.Builder(activity).setMessage(StringResources.dialog_region_download_no_sdcard_mounted)
					.setPositiveButton(android.R.string.ok, new MainAppDismissClickListener(this))
					.setOnCancelListener(new MainAppCancelListener(this)).show();
		}
		return true;
	}

	/** Enough room on the map storage for the given bytes, else a dialog. */
	public boolean checkFreeSpace(Activity activity, long bytes) {
		// The store_path setting falls back to the default store path; a folder that does not
		// exist is replaced by the storage root.
		File dir = new File(prefs().getString("store_path", getDefaultStorePath()));
		if (!dir.exists()) {
			dir = Environment.getExternalStorageDirectory();
		}
		// getUsableSpace counts only space this app may write, e.g. 100 bytes needed with 99
		// usable fails.
		if (dir.getUsableSpace() >= bytes) {
			return true;
		}
		if (!dialogShowing) {
			dialogShowing = true;
			new AlertDialog.Builder(activity).setTitle(StringResources.dialog_no_space_on_sdcard_header)
					.setMessage(getString(StringResources.dialog_no_space_on_sdcard_text_MB, bytes / 1048576))
					.setPositiveButton(android.R.string.ok, new ClearFlagOnClickListener(this))
					.setOnCancelListener(new AppCancelListener(this)).show();
		}
		return false;
	}

	/** A running download is reported once per screen. */
	public boolean showDownloadStatus(Activity activity) {
		// Nothing is shown without a running download, without a screen, or while the notice is
		// still open.
		if (!isDownloadActive() || noticeDialogShowing || activity == null) {
			return false;
		}
		noticeDialogShowing = true;
		new AlertDialog.Builder(activity).setTitle(StringResources.dialog_region_download_map_title)
				.setMessage(StringResources.dialog_region_download_map_bundle_downloading)
				.setPositiveButton(android.R.string.ok, new ClearNoticeDialogFlagListener(this)).show();
		return true;
	}

	public boolean isBasemapInstalled(Activity activity) {
		// The answer comes only from the micro-map repository's completeness check.
		return microMapManager.isDataComplete();
	}

	public boolean canUpdateMaps() {
		return isOnline() && !isDownloadActive();
	}

	/** The store offers a choice of countries. */
	public boolean hasStoreCountry() {
		// A single country key means there is nothing to choose.
		return getResources().getStringArray(ArrayResourceIds.country_list_keys).length > 1;
	}

	public boolean isBillingAvailable() {
		// Only a MainActivity with a billing service counts; any other current screen gives false.
		return currentActivity instanceof MainActivity && ((MainActivity) currentActivity).billingService != null;
	}

	public boolean isRestoringPurchases() {
		return false;
	}

	/** GPS updates are running (they are restarted to apply changed settings). */
	public boolean isLocationUpdatesActive() {
		// True only for the built-in sensor GPS device with its running flag set; other device
		// types give false.
		return trackingService != null && trackingService.getGpsDevice() instanceof SensorGpsDevice
				&& ((SensorGpsDevice) trackingService.getGpsDevice()).running;
	}

	public boolean isStopLocationOnResume() {
		return isLocationUpdatesActive();
	}

	/** No navigation mode is sent to the group app while the settings have stopped the GPS. */
	public boolean isNavigationModeSuppressed() {
		return settingsOpen;
	}

	public Tracker getTracker() {
		return tracker;
	}

	/** Plain stand-in for the usage statistics: logs the events. */
	public static class Tracker {
		public void trackShopCountry(String country, String mapType) {
			Log.i("Tracker", "shop " + country + " " + mapType);
		}

		void trackScreen(String screen) {
			Log.i("Tracker", "screen " + screen);
		}
	}

	/** The installed maps' region: search data, search licence, changed extent. */
	public class Region {
		public boolean hasSearch() {
			// list returns null for a missing directory, which the loop condition treats as no
			// files.
			String[] maps = new File(paths.getMapDir()).list();
			for (int i = 0; maps != null && i < maps.length; i++) {
				// A search map is any file ending in .smd or .ebmd in the map directory.
				if (maps[i].endsWith(".smd") || maps[i].endsWith(".ebmd")) {
					return true;
				}
			}
			return false;
		}

		public boolean isSearchRestricted() {
			return !isFullVersion();
		}

		public boolean isBoundingBoxChanged() {
			// Read-and-clear: after updateMapData only the first caller sees true.
			boolean changed = boundingBoxChanged;
			boundingBoxChanged = false;
			return changed;
		}
	}

	public Region getActiveRegion() {
		return activeRegion;
	}

	// ---- data

	public void copyAsset(String dir, String name, String targetDir, boolean overwrite) {
		File target = new File(targetDir, name);
		// An existing file is kept unless overwrite is set.
		if (target.exists() && !overwrite) {
			return;
		}
		// The target folder is created first, since FileOutputStream does not create parent
		// directories.
		target.getParentFile().mkdirs();
		try {
			InputStream in = getAssets().open(dir + "/" + name);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB blocks until read returns -1 at the end of the asset.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// An IOException is only logged; the caller gets no signal of the failure.
			Log.e("MainApplication", "copyAsset " + name + ": " + e.getMessage());
		}
	}

	/** Rereads the voucher list the store offers products from. */
	public boolean checkVouchers() {
		return voucherDownloader.loadVoucherFile("MapVoucher.txt");
	}

	/** Map files changed: search maps, OSM cache and map extent are renewed. */
	public void updateMapData() {
		// Dropping the search engine makes the next getSearchEngine rebuild it over the changed
		// files.
		searchEngine = null;
		boundingBoxChanged = true;
		tileReloadRequired = true;
		// Also marks the cache for deletion at exit in case the cleaner does not finish.
		clearMicroMapCache = true;
		// The cleaner is started from the main thread through the handler, whatever thread called.
		delayedStartHandler.post(new Runnable() {
			public void run() {
				new MicroMapCacheCleaner(MainApplication.this).execute();
			}
		});
	}

	/** Waypoints changed: a deleted target POI is dropped. */
	public void reloadData() {
		long[] ids = Poi.loadMyPoiIds();
		// A null id list, or one without the active id, clears the target; a match returns early
		// and keeps it.
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i] == activePoiId) {
				return;
			}
		}
		activePoiId = -1;
		poiTargetActive = false;
	}

	/** Tours changed: a deleted active tour is dropped, the routing tour is looked up. */
	public void updateTours() {
		boolean activeFound = false;
		// Reset first so a routing tour that was deleted is not kept.
		routingTour = -1;
		RoutingTourFilter filter = new RoutingTourFilter(this);
		Tour[] tours = Tour.loadMyTours();
		for (int i = 0; tours != null && i < tours.length; i++) {
			// Null entries are skipped, not counted.
			if (tours[i] == null) {
				continue;
			}
			activeFound |= tours[i].getId() == activeTourId;
			// The last non-matching tour wins: tour 5 matching and tour 7 not matching give
			// routingTour 7.
			if (!filter.matches(tours[i])) {
				routingTour = tours[i].getId();
			}
		}
		// With no active tour (id -1) this also runs, which only resets values already cleared.
		if (!activeFound) {
			unloadTour();
		}
	}

	/**
	 * Also stops navigation, since it needs a tour.
	 */
	public void unloadTour() {
		activeTour = null;
		activeTourId = -1;
		navigationActive = false;
	}

	/** A routing result was saved as tour: its GPX goes to the routing data and the map shows it. */
	public void setRoutingTourCreated(boolean created) {
		// false is ignored; only a created tour triggers the copy.
		if (!created) {
			return;
		}
		// Tours are reread first so routingTour points at the new tour.
		updateTours();
		String name = getString(StringResources.routing_gpx_filename);
		File source = new File(FileSharingController.getInstance().getTracksDirectory(), name);
		String target = dataDirectoryPath + "/" + name;
		if (source.exists()) {
			// The task gets source, target and a .tmp path beside the target; a missing source
			// file means no copy.
			new FileCopyTask(this).execute(source.getPath(), target, target + ".tmp");
		}
	}

	public void resetToDefaultMap() {
		// Clears the custom bundle id and the custom-map flag together.
		setCustomTileBundleId(-1);
		prefs().edit().putBoolean("settings_map_custom", false).apply();
	}

	public void restoreCurrentMap() {
		tileReloadRequired = true;
	}

	public void resetCatalogUpdateStatus() {
		// Takes the pending update request from the repository so it is not offered again.
		microMapManager.takeUpdateRequest();
	}

	/** A newer base map is offered for download. */
	public void notifyBasemapUpdate() {
		basemapUpdatePending = true;
		// Posted so the dialog is built on the main thread with whichever screen is current when
		// it runs.
		delayedStartHandler.post(new Runnable() {
			public void run() {
				// No screen or an alert already open: nothing is shown, but basemapUpdatePending
				// stays set.
				if (currentActivity == null || alertShowing) {
					return;
				}
				// Set before show so a second post does not open a second dialog.
				alertShowing = true;
				new AlertDialog.Builder(currentActivity).setTitle(StringResources.dialog_basemap_update_title)
						.setMessage(StringResources.dialog_basemap_update_text)
						.setPositiveButton(android.R.string.ok, new StartDownloadListener(MainApplication.this, currentActivity))
						.setNegativeButton(android.R.string.cancel, new ResetFlagClickListener(MainApplication.this)).show();
			}
		});
	}

	// ---- service callbacks

	public void onDownloadStarted() {
		updateDownloadState();
	}

	public void onDownloadStopped() {
		updateDownloadState();
	}

	/**
	 * Map data is renewed before the screens are refreshed.
	 */
	public void onMapInstalled() {
		updateMapData();
		updateDownloadState();
	}

	public void onBaseMapInstalled() {
		onMapInstalled();
	}

	/** The download screens of the current activity show the new state. */
	public void updateDownloadState() {
		// Posted so fragments and the menu are touched on the main thread.
		delayedStartHandler.post(new Runnable() {
			public void run() {
				if (!(currentActivity instanceof FragmentActivity)) {
					return;
				}
				for (Fragment fragment : ((FragmentActivity) currentActivity).getSupportFragmentManager().getFragments()) {
					// Only visible download fragments refresh; hidden ones update when shown.
					if (fragment instanceof DownloadFragment && fragment.isVisible()) {
						((DownloadFragment) fragment).refreshList();
					}
				}
				refreshMenu();
			}
		});
	}

	public void refreshDownloadProgress() {
		refreshMenu();
	}

	public void refreshState() {
		refreshMenu();
	}

	public void regionListCreated() {
		refreshMenu();
	}

	public void refreshMenu() {
		// invalidateOptionsMenu makes the current screen rebuild its menu.
		if (currentActivity != null) {
			currentActivity.invalidateOptionsMenu();
		}
	}

	public void onTrackingServiceDestroyed() {
		trackingService = null;
	}

	public void onGroupServiceDestroyed() {
		// Views are cleared while the service reference still exists, then it is dropped.
		for (com.talnevex.android.scout.scoutlib.group.Refreshable view : groupViews) {
			view.clearView();
		}
		groupService = null;
	}

	/** The map hears of the group once the group service is bound (with the group app installed). */
	public void registerGroupListener(MapActivity map) {
		// The map is kept in the list even when the group app is missing and no binding happens.
		if (!groupViews.contains(map)) {
			groupViews.add(map);
		}
		// Binds at most once per run; prepareForExit clears the flag.
		if (!groupServiceBound && isGroupAvailable()) {
			groupServiceBound = bindService(new Intent(this, GroupService.class), groupConnection, BIND_AUTO_CREATE);
		}
	}

	public void onTourExplorerConnectionError() {
		// Both failure callbacks set the exchange state to 0; rendezvousDone sets it to 2.
		setExchangeState(0);
	}

	public void onTourExplorerDisconnected() {
		setExchangeState(0);
	}

	public void rendezvousDone() {
		setExchangeState(2);
	}

	public void onDelayedStartFailed() {
		Log.w("MainApplication", "tracking service not bound after " + delayedStartAttempts + " attempts");
	}

	// ---- screens

	public void onSettingsShown() {
		tracker.trackScreen("Settings");
		showActivityWarning();
	}

	public void onSettingsHidden() {
		tracker.trackScreen("Map");
	}

	/** Changed settings: the tracking's units follow. */
	public void onSettingsChanged(Activity activity) {
		// U gives unit 2, any other value or the default M gives 0.
		Settings.setUnit("U".equals(prefs().getString("settings_common_units", "M")) ? 2 : 0); // yd/mi or m/km
		// Only an already bound service reloads its texts.
		if (trackingService != null) {
			trackingService.reloadLocalization();
		}
	}

	public void onTourListShown() {
		tracker.trackScreen("Tours");
		showActivityWarning();
	}

	public void onWaypointListShown() {
		tracker.trackScreen("Waypoints");
		showActivityWarning();
	}

	/** A recording or a group keeps running in the background: said at most every 10 minutes. */
	void showActivityWarning() {
		long now = System.currentTimeMillis();
		// The recording state is read before the screen check, but nothing is shown without a
		// screen.
		boolean recording = trackingService != null && trackingService.getGpsTacho() != null
				&& trackingService.getGpsTacho().getTachoStatus() == RecordingState.Recording;
		if (currentActivity == null) {
			return;
		}
		// 600000 ms is 10 minutes: a warning at t blocks the next one until after t + 10 min, and
		// only while none is open.
		if (recording && !warningVisible && now - warningTimestamp > 600000L) {
			warningVisible = true;
			warningTimestamp = now;
			new AlertDialog.Builder(currentActivity).setTitle(StringResources.dialog_tracking_warning_header)
					.setMessage(StringResources.dialog_tracking_warning_text)
					.setPositiveButton(android.R.string.ok, new ResetDialogClickListener(this)).show();
		} else if (isGroupActive() && !resetInProgress && now - resetTimestamp > 600000L) {
			resetInProgress = true;
			resetTimestamp = now;
			new AlertDialog.Builder(currentActivity).setTitle(StringResources.dialog_group_warning_header)
					.setMessage(StringResources.dialog_group_warning_text)
					.setOnCancelListener(new ResetStateCancelListener(this)).show();
		}
	}

	public void setToolbarVisible(boolean visible) {
		// Only AppCompat screens with an action bar are affected; other screens are left as they
		// are.
		if (currentActivity instanceof AppCompatActivity && ((AppCompatActivity) currentActivity).getSupportActionBar() != null) {
			if (visible) {
				((AppCompatActivity) currentActivity).getSupportActionBar().show();
			} else {
				((AppCompatActivity) currentActivity).getSupportActionBar().hide();
			}
		}
	}

	public void setLoading(boolean loading) {
		if (currentActivity != null) {
			// No screen means the call is ignored.
			currentActivity.setProgressBarIndeterminateVisibility(loading);
		}
	}

	/** Tab 1 tours, 2 waypoints, 3 tacho of the drawer (0 is the map). */
	public void selectTab(int tab) {
		// The array index is the tab number; out-of-range tabs and screens other than MainActivity
		// are ignored.
		int[] items = { ResourceIds2.karte, ResourceIds2.touren, ResourceIds2.wegpunkte, ResourceIds2.tacho };
		if (currentActivity instanceof MainActivity && tab >= 0 && tab < items.length) {
			MainActivity main = (MainActivity) currentActivity;
			MenuItem item = main.getNavigationView().getMenu().findItem(items[tab]);
			if (item != null) {
				// The item is checked and then handled as if tapped, so drawer state and content
				// stay in step.
				main.getNavigationView().setCheckedItem(items[tab]);
				main.onNavigationItemSelected(item);
			}
		}
	}

	/** Keys over the map close the soft keyboard of a search field. */
	public void handlePreImeKey() {
		// Nothing happens without a focused view, since the keyboard is hidden through its window
		// token.
		if (currentActivity != null && currentActivity.getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					currentActivity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void closeMap() {
		if (currentActivity instanceof FragmentActivity) {
			// The map fragment is found by its tag and must be a MapActivity to be closed.
			Fragment map = ((FragmentActivity) currentActivity).getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
			if (map instanceof MapActivity) {
				((MapActivity) map).closeMap();
			}
		}
	}

	// ---- exit

	/** Before the process ends: service bindings are released, the map cache is cleared. */
	public void prepareForExit() {
		// A null token removes every pending callback, including the startup task and posted
		// dialogs.
		delayedStartHandler.removeCallbacksAndMessages(null);
		// Each connection is unbound only if bound, since unbindService throws for a connection
		// that is not registered.
		if (trackingBound) {
			unbindService(trackingConnection);
			trackingBound = false;
		}
		if (groupServiceBound) {
			unbindService(groupConnection);
			groupServiceBound = false;
		}
		// Deletes the micro-map cache only when updateMapData asked for it.
		if (clearMicroMapCache) {
			mapEngine.deleteOsmMicroMapCache();
			clearMicroMapCache = false;
		}
	}

	/** Quit: the app's services stop (the caller finishes its activity). */
	public void shutdown() {
		prepareForExit();
		// Each service is stopped by intent whether it runs or not.
		Class<?>[] services = { TrackingService.class, GroupService.class, TourExplorerConnectivityService.class, MapDownloadService.class };
		for (Class<?> service : services) {
			stopService(new Intent(this, service));
		}
		// References are dropped after the services are stopped so no screen reaches them
		// afterwards.
		trackingService = null;
		groupService = null;
		currentActivity = null;
	}

	// ---- values the screens hand in

	public void setSettingsOpen(boolean open) {
		settingsOpen = open;
	}

	public void setGroupRequestPending(boolean pending) {
		// Stored in the public formGroupPending field read by the group code.
		formGroupPending = pending;
	}

	public void setStorePath(String path) {
		// Read back by checkFreeSpace; getDefaultStorePath does not use it.
		prefs().edit().putString("store_path", path).apply();
	}

	public void setMapSource(String source) {
		mapSource = source;
	}

	public void setBasemapPrompt(boolean basemapPrompt) {
		this.basemapPrompt = basemapPrompt;
	}

	public void setBsfvLoggedIn(boolean bsfvLoggedIn) {
		this.bsfvLoggedIn = bsfvLoggedIn;
	}

	public void setClearDialogEnabled(boolean clearDialogEnabled) {
		this.clearDialogEnabled = clearDialogEnabled;
	}

	public void setCreatingWaypoint(boolean creatingWaypoint) {
		this.creatingWaypoint = creatingWaypoint;
	}

	public void setDialogCancelled(boolean dialogCancelled) {
		this.dialogCancelled = dialogCancelled;
	}

	public void setDialogConfirmed(boolean dialogConfirmed) {
		this.dialogConfirmed = dialogConfirmed;
	}

	public void setDialogEnabled(boolean dialogEnabled) {
		this.dialogEnabled = dialogEnabled;
	}

	public void setDialogPending(boolean dialogPending) {
		this.dialogPending = dialogPending;
	}

	public void setDownloadCanceled(boolean downloadCanceled) {
		this.downloadCanceled = downloadCanceled;
	}

	public void setGroupActionsShown(boolean groupActionsShown) {
		this.groupActionsShown = groupActionsShown;
	}

	public void setGroupMembersJoined(boolean groupMembersJoined) {
		this.groupMembersJoined = groupMembersJoined;
	}

	public void setGuidanceActive(boolean guidanceActive) {
		this.guidanceActive = guidanceActive;
	}

	public void setInstalling(boolean installing) {
		this.installing = installing;
	}

	public void setLocationSettingsOpened(boolean locationSettingsOpened) {
		this.locationSettingsOpened = locationSettingsOpened;
	}

	public void setMapLock(boolean mapLock) {
		this.mapLock = mapLock;
	}

	public void setOpenedFromList(boolean openedFromList) {
		this.openedFromList = openedFromList;
	}

	public void setStartupRunning(boolean startupRunning) {
		this.startupRunning = startupRunning;
	}

	public void setStoreActive(boolean storeActive) {
		this.storeActive = storeActive;
	}

	public void setTabsActive(boolean tabsActive) {
		this.tabsActive = tabsActive;
	}

	public void setTourExplorerActive(boolean tourExplorerActive) {
		this.tourExplorerActive = tourExplorerActive;
	}

	public void setTourResetConfirmed(boolean tourResetConfirmed) {
		this.tourResetConfirmed = tourResetConfirmed;
	}

	public void setWaypointInfoActive(boolean waypointInfoActive) {
		this.waypointInfoActive = waypointInfoActive;
	}

	public boolean isWaspIntroShown() {
		return waspIntroShown;
	}

	public void setWaspIntroShown(boolean waspIntroShown) {
		this.waspIntroShown = waspIntroShown;
	}
}
