/*
 * Hosts every screen of the app in the flContent frame behind a navigation drawer, picking the
 * screen from the launching intent, the drawer or the back key. Startup runs as a chain: onCreate
 * checks storage and, when EulaHelper.showEulaIfNeeded returns true, calls refresh. refresh shows
 * the startup notice, and onConfirmed then handles permissions, the base map prompt and BSFV mode,
 * while the permission result leads to the GPS check. Within the activity, screens are swapped by
 * showFragment, which keeps the map fragment hidden in the manager and records a title per tag for
 * onBackStackChanged. onDestroy releases the billing binding and the pending BSFV status runnable.
 */
package com.talnevex.android.scout.scoutlib;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.licensing.LicenseChecker;
import com.talnevex.android.scout.bsfv.Alliance;
import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Station;
import com.talnevex.android.scout.bsfv.Student;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.MapDownloadService;
import com.talnevex.android.scout.wasp.WaspIntroActivity;
import com.talnevex.android.scout.wasp.WaspManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawer host of Scout: shows the map and the other screens in flContent by tag.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		Refreshable, ConfirmationCallback, FragmentManager.OnBackStackChangedListener {

	/**
	 * Both permissions are requested together in checkPermissions, but onRequestPermissionsResult
	 * acts only on the fine location result.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Set by the first back press on the map, and a ResetBackPressedRunnable is posted 2000 ms
	 * later; a back press while this is set goes to exitWithConfirmation.
	 */
	boolean backPressedOnce = false;
	/**
	 * True once an EXIT intent arrived; exitWithConfirmation then quits without showing the
	 * warning dialog.
	 */
	boolean exitDialogShown = false;
	String username = "";
	String cachedValue = "";
	/**
	 * They hold the BSFV status updater posted by startBsfvDownload, so onDestroy can take it out
	 * of the handler's queue.
	 */
	Handler delayHandler = null;
	Runnable delayedRunnable = null;
	/**
	 * Set and cleared by billingConnection. It is null before the service binds, after it
	 * disconnects, and whenever in-app billing is disabled.
	 */
	IInAppBillingService billingService = null;

	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a connection that exists.
	 */
	private boolean billingBound = false;
	private DrawerLayout drawer;
	private NavigationView navigationView;
	/**
	 * Title resource per fragment tag. showFragment fills it, and onBackStackChanged reads it to
	 * restore the title after a back pop.
	 */
	private final HashMap<String, Integer> titles = new HashMap<String, Integer>();

	private final ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setCurrentActivity(this);
		setContentView(LayoutIds.activity_main_layout);
		Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(ResourceIds2.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				StringResources.navigation_drawer_open, StringResources.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationView = (NavigationView) findViewById(ResourceIds2.nav_view);
		// The drawer menu depends on whether a map store exists.
		navigationView.inflateMenu(MainApplication.getInstance().hasMapStore() ? LayoutIds2.activity_drawer_magicmapper : LayoutIds2.activity_drawer);
		navigationView.setNavigationItemSelectedListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		if (MainApplication.getInstance().isInAppBillingEnabled()) {
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			// bindService returns false when the system cannot find the billing service, and
			// billingBound then stays false.
			billingBound = bindService(intent, billingConnection, BIND_AUTO_CREATE);
		}
		// On recreation the fragment manager restores the shown screens, so the intent handling
		// and the startup chain must not run again.
		if (savedInstanceState != null) {
			return;
		}
		// The licence check answers asynchronously through LicenseCheckCallback; handleIntent runs
		// without waiting for it.
		new LicenseChecker(this).checkAccess(new LicenseCheckCallback(this));
		handleIntent(getIntent());
		// handleIntent may already have finished the activity, e.g. via exitWithConfirmation on an
		// EXIT extra; the startup dialogs are then skipped.
		if (isFinishing()) {
			return;
		}
		// Without mounted storage only the exit dialog appears, and the EULA and the rest of the
		// startup chain do not run.
		if (!MainApplication.getInstance().isStorageMounted()) {
			new AlertDialog.Builder(this).setTitle(StringResources.dialog_sdcard_not_mounted_on_start_header)
					.setMessage(StringResources.dialog_sdcard_not_mounted_on_start_text)
					.setPositiveButton(android.R.string.ok, new ExitOnClickListener2(this))
					.setOnCancelListener(new MainActivityCancelListener(this)).show();
		} else if (EulaHelper.showEulaIfNeeded(this)) {
			refresh();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for any code that reads it later.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.getInstance().setCurrentActivity(this);
		MainApplication.getInstance().setInForeground(true);
	}

	@Override
	protected void onPause() {
		MainApplication.getInstance().setInForeground(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes a pending BSFV status update so it cannot run against the destroyed activity.
		if (delayHandler != null && delayedRunnable != null) {
			delayHandler.removeCallbacks(delayedRunnable);
		}
		if (billingBound) {
			unbindService(billingConnection);
		}
		super.onDestroy();
	}

	/** EULA accepted: the startup notice follows. */
	@Override
	public void refresh() {
		// The notice keeps its do-not-show-again choice under info_startup. onConfirmed is called
		// here directly only when showIfNeeded returns true.
		DoNotShowAgainDialog notice = new DoNotShowAgainDialog();
		notice.setPrefsName("info_startup");
		notice.setMessageAssetPath(getString(StringResources.info_startup_asset));
		notice.setTitle(getString(StringResources.main_menu_info));
		if (notice.showIfNeeded(this)) {
			onConfirmed(true);
		}
	}

	/** Startup notice closed: permissions, base map and BSFV start. */
	@Override
	public void onConfirmed(boolean confirmed) {
		// checkPermissions either requests the missing permissions or goes straight on to the GPS
		// check.
		checkPermissions();
		// This runs only when a micro map manager exists and no base map is installed. Both flags
		// mark the prompt as pending. OK leads to BasemapSizeClickListener, and cancel to
		// MainActivityClearClickListener.
		if (MainApplication.getInstance().getMicroMapManager() != null && !MainApplication.getInstance().isBasemapInstalled(this)) {
			MainApplication.getInstance().setBasemapPrompt(true);
			MainApplication.getInstance().setDialogPending(true);
			new AlertDialog.Builder(this).setTitle(StringResources.dialog_no_basemap_on_sdcard_header)
					.setMessage(StringResources.dialog_no_basemap_on_sdcard_text)
					.setPositiveButton(android.R.string.ok, new BasemapSizeClickListener(this))
					.setNegativeButton(android.R.string.cancel, new MainActivityClearClickListener(this))
					.setOnCancelListener(new CancelResetListener(this)).show();
		}
		// BSFV startup runs even while the base map dialog is still open, since nothing above
		// returns.
		if (MainApplication.getInstance().isBsfvMode()) {
			startBsfvStartup();
		}
	}

	void checkPermissions() {
		// Collects only the permissions not yet granted, so the user is asked just for those.
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			checkGps();
		} else {
			// Request code 1; the answer arrives in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both arrays are walked together up to the shorter one, so an empty result array does
		// nothing.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			// Only fine location is handled; a refused storage permission gets no dialog here.
			if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
				continue;
			}
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				checkGps();
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
				DialogClickHandler handler = new DialogClickHandler(this);
				new AlertDialog.Builder(this).setMessage(StringResources.permission_location_dialog)
						.setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).show();
			} else {
				showToast(getString(StringResources.permission_settings), Toast.LENGTH_LONG);
			}
		}
	}

	private void checkGps() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// A null LocationManager skips the check; the dialog appears only when the GPS provider is
		// off.
		if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			new AlertDialog.Builder(this).setTitle(StringResources.dialog_no_gps_header).setMessage(StringResources.dialog_no_gps_text)
					.setPositiveButton(android.R.string.ok, new LocationSettingsListener(this))
					.setNegativeButton(android.R.string.cancel, new ActivityDialogListener(this))
					.setOnCancelListener(new IgnoreCancelListener(this)).show();
		}
	}

	/** The licence check refused: the app may not be used. */
	void showNoAccessDialog() {
		new AlertDialog.Builder(this).setTitle(StringResources.dialog_no_access_title).setMessage(StringResources.dialog_no_access_text)
				.setPositiveButton(android.R.string.ok, new LogoutFinishClickListener(this))
				.setOnCancelListener(new ExitOnCancelListener(this)).show();
	}

	private void handleIntent(Intent intent) {
		// An EXIT extra skips all other handling; exitDialogShown makes exitWithConfirmation quit
		// without asking.
		if (intent.getBooleanExtra("EXIT", false)) {
			exitDialogShown = true;
			exitWithConfirmation();
			return;
		}
		String action = intent.getAction();
		Bundle args = null;
		// Selects the station whose POI id is given, if one matches, and shows the mission screen
		// instead of the map.
		if ("com.talnevex.android.scout.talnevex.SetMission".equals(action)) {
			Station station = Bsfv.getInstance().getStationByPoiId(intent.getLongExtra("com.talnevex.android.scout.PoiId", -1));
			if (station != null) {
				Bsfv.getInstance().selectStationById(station.getId());
			}
			showFragment(new DialogController(), "Mission", StringResources.title_activity_mission, false, true, true);
			return;
		} else if ("com.talnevex.android.scout.takwak.ShowTourOnMap".equals(action) || "RoutingResult".equals(action)) {
			args = new Bundle();
			args.putString("Action", "com.talnevex.android.scout.takwak.ShowTourOnMap");
			if ("RoutingResult".equals(action)) {
				MainApplication.getInstance().setRoutingRequestSucceeded(true);
				args.putLong("com.talnevex.android.scout.takwak.TourID", intent.getLongExtra("routingTourId", -1));
			} else {
				args.putLong("com.talnevex.android.scout.takwak.TourID", intent.getLongExtra("com.talnevex.android.scout.takwak.TourID", 0));
			}
		} else if ("com.talnevex.android.scout.takwak.ShowPoiOnMap".equals(action)) {
			long poiId = intent.getLongExtra("com.talnevex.android.scout.takwak.PoiID", -1);
			MainApplication.getInstance().setActivePoiId(poiId);
			MainApplication.getInstance().setPoiTargetActive(intent.getBooleanExtra("com.talnevex.android.scout.takwak.PoiBearing", false));
			Poi poi = new Poi(poiId);
			// centerArguments takes the longitude first, then the latitude.
			args = centerArguments(poi.getLng(), poi.getLat(), 0);
		} else if ("com.talnevex.android.scout.takwak.CenterMapToPosition".equals(action)) {
			args = centerArguments(intent.getDoubleExtra("com.talnevex.android.scout.Longitude", 0),
					intent.getDoubleExtra("com.talnevex.android.scout.Latitude", 0), intent.getLongExtra("com.talnevex.android.scout.TileBundleID", 0));
		} else if (intent.getBooleanExtra("com.talnevex.android.scout.DownloadActive", false)) {
			ConfirmDialog regions = new ConfirmDialog();
			Bundle regionArgs = new Bundle();
			regionArgs.putString("type", "topo");
			regionArgs.putBoolean("com.talnevex.android.scout.DownloadActive", true);
			regions.setArguments(regionArgs);
			showFragment(regions, "REG_FRAGMENT", StringResources.settings_my_regions_topo, false, true, true);
			return;
		} else if (TrackListFragment.class.getName().equals(action)) {
			showFragment(new TrackListFragment(), "TRACK_FRAGMENT", StringResources.main_menu_track_list, false, true, true);
			return;
		} else if ("application/mmvoucher".equals(intent.getType())) {
			showFragment(new ImageCache(), "STORE_COUNTRY_FRAGMENT", StringResources.title_map_store_country, false, true, true);
			return;
		}
		// a new map reads the arguments, a GPX file and the WASP pile or mission of the intent
		boolean newMap = args != null || isGpxIntent(intent) || intent.hasExtra("geopoint_id") || intent.hasExtra("drivermission_id");
		// With nothing new to show, an existing screen in flContent is kept, so a plain relaunch
		// does not reset what is shown.
		if (!newMap && getSupportFragmentManager().findFragmentById(ResourceIds2.flContent) != null) {
			return;
		}
		MapActivity map = new MapActivity();
		// args is null when no action above matched.
		map.setArguments(args);
		// recreate follows newMap: a plain launch reuses an existing MAP_FRAGMENT, while new
		// content always gets a fresh map.
		showFragment(map, "MAP_FRAGMENT", StringResources.title_map, false, true, newMap);
		navigationView.setCheckedItem(ResourceIds2.karte);
		// WASP: the mode as stored; in woodpile mode the first map of a run opens the intro (record or replay)
		if (MainApplication.getInstance().isWaspMode() && !MainApplication.getInstance().isWaspIntroShown()) {
			WaspManager.getInstance().applyAppMode(this);
			if (WaspManager.getInstance().isWoodpileMode()) {
				startActivity(new Intent(this, WaspIntroActivity.class));
			}
		}
	}

	/**
	 * Builds the arguments a map fragment reads for the CenterMapToPosition action.
	 */
	private static Bundle centerArguments(double longitude, double latitude, long tileBundleId) {
		Bundle args = new Bundle();
		args.putString("Action", "com.talnevex.android.scout.takwak.CenterMapToPosition");
		args.putDouble("com.talnevex.android.scout.Longitude", longitude);
		args.putDouble("com.talnevex.android.scout.Latitude", latitude);
		args.putLong("com.talnevex.android.scout.TileBundleID", tileBundleId);
		return args;
	}

	/**
	 * A VIEW intent counts as GPX when its URI path ends in .gpx in any letter case, or when its
	 * MIME type contains gpx. For example, a path ending in track.GPX matches, and so does a path
	 * with no extension when the type is application/gpx+xml.
	 */
	public boolean isGpxIntent(Intent intent) {
		Uri data = intent.getData();
		return Intent.ACTION_VIEW.equals(intent.getAction()) && data != null
				&& ((data.getPath() != null && data.getPath().toLowerCase().endsWith(".gpx"))
						|| (intent.getType() != null && intent.getType().contains("gpx")));
	}

	/** Imports the viewed GPX file as a tour and shows it on the map. */
	public void handleGpxIntent(Intent intent) {
		Uri data = intent.getData();
		// After this, isGpxIntent returns false for the same intent, since it requires
		// ACTION_VIEW.
		intent.setAction(null);
		String name = data.getLastPathSegment();
		// A missing last segment, or one without a .gpx ending, falls back to import.gpx.
		if (name == null || !name.toLowerCase().endsWith(".gpx")) {
			name = "import.gpx";
		}
		// Keeps only the part after the last slash, e.g. tours/t.gpx becomes t.gpx. Without a
		// slash, lastIndexOf gives -1 and the name is kept whole.
		name = name.substring(name.lastIndexOf('/') + 1);
		long tourId = -1;
		try {
			InputStream in = getContentResolver().openInputStream(data);
			// The copy goes into the app's files directory under that name and overwrites any file
			// of the same name.
			OutputStream out = new FileOutputStream(new File(getFilesDir(), name));
			byte[] buffer = new byte[8192];
			// Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream
			// (or 0).
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// importGpxFile gets the directory and the file name; -1 as the result counts as
			// failure.
			tourId = Tour.importGpxFile(getFilesDir().getAbsolutePath(), name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tourId == -1) {
			showToast(getString(StringResources.gpx_download_error), Toast.LENGTH_LONG);
			return;
		}
		showToast(getString(StringResources.gpx_download_sucessfull), Toast.LENGTH_SHORT);
		runOnUiThread(new ToursRefreshRunnable(this));
		// The tour is shown only if a map fragment already exists; otherwise it is only imported.
		MapActivity map = (MapActivity) getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
		if (map != null) {
			map.showTourOnMap(tourId);
		}
	}

	/**
	 * Shows a screen in flContent.
	 * @param addToBackStack back returns to the screen shown before
	 * @param topLevel a drawer screen: the back stack is cleared first
	 * @param recreate show this instance even if a screen with the tag exists
	 */
	public void showFragment(Fragment fragment, String tag, int titleRes, boolean addToBackStack, boolean topLevel, boolean recreate) {
		FragmentManager fm = getSupportFragmentManager();
		// A top-level screen first pops the whole back stack at once, so back from a drawer screen
		// never returns to an older screen.
		if (topLevel && fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		Fragment existing = fm.findFragmentByTag(tag);
		// Without recreate, an existing fragment with the tag is reused and the passed instance is
		// dropped.
		if (!recreate && existing != null) {
			fragment = existing;
		}
		// The title is recorded before the early return below, so reselecting the shown screen
		// still updates it.
		titles.put(tag, titleRes);
		setTitle(titleRes);
		if (drawer != null) {
			drawer.closeDrawer(GravityCompat.START);
		}
		// There is nothing to commit when this fragment is already the one shown.
		if (fragment.isAdded() && fm.findFragmentById(ResourceIds2.flContent) == fragment) {
			return;
		}
		// the map stays in the fragment manager, hidden, while another screen shows: the screens find it by its tag
		FragmentTransaction ft = fm.beginTransaction();
		Fragment map = fm.findFragmentByTag("MAP_FRAGMENT"), shown = fm.findFragmentById(ResourceIds2.flContent);
		// The outgoing screen is removed, unless it is the map, which is hidden below instead, or
		// the fragment about to be shown.
		if (shown != null && shown != map && shown != fragment) {
			ft.remove(shown);
		}
		if (map != null && map != fragment && map.isAdded()) {
			// Showing a new map instance removes the old one, so only one MAP_FRAGMENT exists;
			// e.g. a fresh map from handleIntent replaces the hidden map.
			if ("MAP_FRAGMENT".equals(tag)) {
				ft.remove(map);
			} else if (!map.isHidden()) {
				ft.hide(map);
			}
		}
		// A reused fragment that is still added, like the hidden map, is shown again rather than
		// added a second time.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(ResourceIds2.flContent, fragment, tag);
		}
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commitAllowingStateLoss lets this run after the state is saved, e.g. from a dialog
		// callback; the change may then be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	public void openFragment(Fragment fragment, String tag, int titleRes, boolean addToBackStack, boolean topLevel, boolean recreate) {
		showFragment(fragment, tag, titleRes, addToBackStack, topLevel, recreate);
	}

	@Override
	public void onBackStackChanged() {
		// Restores the title of whichever screen is shown after a push or pop. A tag that never
		// went through showFragment keeps the current title.
		Fragment shown = getSupportFragmentManager().findFragmentById(ResourceIds2.flContent);
		if (shown != null && titles.containsKey(shown.getTag())) {
			setTitle(titles.get(shown.getTag()));
		}
	}

	public NavigationView getNavigationView() {
		return navigationView;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		MainApplication app = MainApplication.getInstance();
		// Drawer screens are top level and reuse an existing instance by tag. The region, custom
		// map and store screens are the exception: they are always recreated.
		if (id == ResourceIds2.karte) {
			showFragment(new MapActivity(), "MAP_FRAGMENT", StringResources.title_map, false, true, false);
		} else if (id == ResourceIds2.touren) {
			showFragment(new TourListFragment(), "Tours", StringResources.title_tours, false, true, false);
		} else if (id == ResourceIds2.wegpunkte) {
			showFragment(new WaypointListFragment(), "POI_FRAGMENT", StringResources.title_waypoints, false, true, false);
		} else if (id == ResourceIds2.tacho) {
			showFragment(new TachoFragment(), "TACHO_FRAGMENT", StringResources.title_tacho, false, true, false);
		} else if (id == ResourceIds2.maps) {
			if (app.isTabLayoutEnabled()) {
				showFragment(new MapTabsFragment(), "REGIONS_FRAGMENT", StringResources.title_regions, false, true, false);
			} else {
				showRegions("REG_FRAGMENT", StringResources.settings_my_regions_topo, false);
			}
		} else if (id == ResourceIds2.custommaps) {
			showRegions("CUSTOM_FRAGMENT", StringResources.settings_custom_maps, true);
		} else if (id == ResourceIds2.buymaps) {
			// When offline the store item does nothing, and returning false leaves it unselected.
			if (app.isOffline(this)) {
				return false;
			} else if (!app.hasStoreCountry()) {
				showFragment(new MainTabsFragment(), "STORE_FRAGMENT", StringResources.title_map_store, false, true, true);
			} else {
				ImageCache countries = new ImageCache();
				countries.setArguments(new Bundle());
				showFragment(countries, "STORE_COUNTRY_FRAGMENT", StringResources.title_map_store_country, false, true, true);
			}
		} else if (id == ResourceIds2.restoremaps) {
			drawer.closeDrawer(GravityCompat.START);
			if (!app.isOffline(this)) {
				android.app.ProgressDialog progress = android.app.ProgressDialog.show(this, getString(StringResources.progress_restore_purchase), "", true);
				app.getMapManager().restoreMyMaps(new RestorePurchaseListener(this, progress, this));
			}
			return false;
		} else if (id == ResourceIds2.beenden) {
			drawer.closeDrawer(GravityCompat.START);
			exitWithConfirmation();
			return false;
		}
		// true marks the chosen item as selected in the drawer.
		return true;
	}

	/**
	 * Opens the regions list with the topo type; customMaps switches it to the custom maps mode.
	 */
	private void showRegions(String tag, int titleRes, boolean customMaps) {
		ConfirmDialog regions = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("type", "topo");
		args.putBoolean("com.talnevex.android.scout.CustomMaps", customMaps);
		regions.setArguments(args);
		showFragment(regions, tag, titleRes, false, true, true);
	}

	@Override
	public void onBackPressed() {
		// The checks run in this order: close the drawer, pop the back stack, go back to the map,
		// and only then the double-press exit.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if (!(getSupportFragmentManager().findFragmentById(ResourceIds2.flContent) instanceof MapActivity)) {
			showFragment(new MapActivity(), "MAP_FRAGMENT", StringResources.title_map, false, true, false);
			navigationView.setCheckedItem(ResourceIds2.karte);
		} else if (backPressedOnce) {
			exitWithConfirmation();
		} else {
			backPressedOnce = true;
			showToast(getString(StringResources.dialog_exit_warning_back), Toast.LENGTH_SHORT);
			new Handler().postDelayed(new ResetBackPressedRunnable(this), 2000);
		}
	}

	/** Quits the app; a running recording, group or download is confirmed first. */
	public void exitWithConfirmation() {
		MainApplication app = MainApplication.getInstance();
		TrackingService trackingService = app.getTrackingService();
		// Recording means the tacho of a running tracking service is in the Recording state; a
		// missing service or tacho counts as not recording.
		boolean trackActive = trackingService != null && trackingService.getGpsTacho() != null
				&& trackingService.getGpsTacho().getTachoStatus() == RecordingState.Recording;
		boolean groupActive = app.isGroupActive();
		boolean downloadActive = app.isDownloadActive();
		// With nothing to lose, or after an EXIT intent, the app shuts down and finishes at once.
		if (exitDialogShown || !(trackActive || groupActive || downloadActive)) {
			app.shutdown();
			finish();
			return;
		}
		// The message lists one line per active task, each ended by <br/>, before the general
		// text. For example, recording plus a download gives two warning lines. Html.fromHtml
		// turns the tags into line breaks.
		String text = "";
		if (trackActive)
			text += getString(StringResources.dialog_exit_warning_tracking_text) + " <br/>";
		if (groupActive)
			text += getString(StringResources.dialog_exit_warning_group_text) + " <br/>";
		if (downloadActive)
			text += getString(StringResources.dialog_exit_warning_download_text) + " <br/>";
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(StringResources.dialog_exit_warning_header)
				.setMessage(Html.fromHtml(text + getString(StringResources.dialog_exit_warning_text)))
				.setPositiveButton(android.R.string.ok, new ExitOnClickListener2(this))
				.setNegativeButton(android.R.string.cancel, new MainDialogClickListener(this))
				.setOnCancelListener(new MainCancelListener(this));
		// Only a running download gets a third button, handled by QuitDialogListener with true.
		if (downloadActive) {
			builder.setNeutralButton(StringResources.topo_maps_cancel_download_menu, new QuitDialogListener(this, true));
		}
		builder.show();
	}

	public void onRoutingTourSet(long tourId) {
		MapActivity map = (MapActivity) getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
		if (map != null) {
			map.onRoutingTourSet(tourId);
		}
	}

	public void showSnackbar(String text, int duration) {
		Snackbar.make(findViewById(ResourceIds2.flContent), text, duration).show();
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/** Downloads the base map. */
	void startMapDownload() {
		Intent service = new Intent(this, MapDownloadService.class);
		service.setAction("com.talnevex.android.scout.StartDownload");
		service.putExtra("com.talnevex.android.scout.MicromapBasemap", true);
		startService(service);
	}

	/** BSFV: the student's missions, else the student choice, else the login for the data download. */
	void startBsfvStartup() {
		// Reloads first, so the student check below sees the current data.
		Bsfv.getInstance().reload();
		if (Bsfv.getInstance().student != null) {
			showFragment(new MissionListFragment(), "MissionOverview", StringResources.title_activity_mission, false, true, true);
			return;
		}
		ArrayList<Student> students = new ArrayList<Student>();
		int[] alliances = Alliance.getAllianceIds();
		// Gathers the students of every alliance; a null id array counts as empty.
		for (int a = 0; alliances != null && a < alliances.length; a++) {
			int[] ids = Student.getStudentIds(alliances[a]);
			for (int i = 0; ids != null && i < ids.length; i++) {
				students.add(new Student(ids[i]));
			}
		}
		// With no students at all, a login dialog passes its username and password fields to
		// SaveTextInputListener, together with a BsfvCredentialsCheckRunnable.
		if (students.isEmpty()) {
			View view = getLayoutInflater().inflate(LayoutIds.bsfv_username_password, null);
			new AlertDialog.Builder(this).setTitle(StringResources.dialog_bsfv_login_title).setView(view)
					.setPositiveButton(android.R.string.ok, new SaveTextInputListener(this, (EditText) view.findViewById(ResourceIds2.bsfvUsername),
							(EditText) view.findViewById(ResourceIds2.bsfvPassword), true, new BsfvCredentialsCheckRunnable(this))).show();
			return;
		}
		// One extra last entry holds the bsfv_logout text; e.g. two students give three items,
		// with logout at index 2.
		String[] names = new String[students.size() + 1];
		for (int i = 0; i < students.size(); i++) {
			names[i] = students.get(i).getTag();
		}
		names[students.size()] = getString(R.string.bsfv_logout);
		new AlertDialog.Builder(this).setTitle(StringResources.dialog_bsfv_select_student)
				.setItems(names, new BsfvAccountClickListener(this, students.toArray(new Student[students.size()]))).show();
	}

	/** BSFV: downloads the missions and reports the progress every second. */
	void startBsfvDownload(boolean reload) {
		// The download starts before the dialog, which only reports on it.
		Bsfv.getInstance().startDownload(reload);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 20, 40, 0);
		TextView status = new TextView(this);
		status.setText(StringResources.dialog_bsfv_download_text);
		ProgressBar progress = new ProgressBar(this);
		layout.addView(status);
		layout.addView(progress);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringResources.dialog_bsfv_download_title).setView(layout)
				.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogCloseClickListener(this)).show();
		// getButton returns the button only after show, hence this order.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setEnabled(false);
		delayHandler = new Handler();
		delayedRunnable = new BsfvStatusUpdater(this, button, progress, status);
		delayHandler.post(delayedRunnable);
	}
}
