/*
 * Covers offline map regions. Tile bundles are added to ShadowMapManager.bundles before the app
 * starts, then the maps or custom maps screen is opened from the navigation menu and its
 * preferences are clicked. The static helpers are also used by CatalogTest. wifi mounts storage,
 * creates the default store folder and reports a connected wifi network. press clicks a button of
 * the latest dialog of either AlertDialog class, and downloadService picks out the next
 * MapDownloadService intent. One test starts, cancels and restarts a download whose second run
 * ends in an error notification; the other lists and deletes a custom map.
 */
package com.talnevex.android.scout.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v7.app.AlertDialog;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.scoutlib.ConfirmDialog;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.MapTabsFragment;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.StringResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** Offline map regions, tile-bundle download through the native stand-in, cancel, custom maps. */
@RunWith(RobolectricTestRunner.class)
public class RegionsTest extends ScoutTestSupport {

	/** Wifi on, the storage mounted. */
	static void wifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creates the default store folder up front, so writes under it do not meet a missing
		// directory.
		new File(MainApplication.getInstance().getDefaultStorePath()).mkdirs();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected wifi network as the active one for the app's connectivity checks.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The support and platform AlertDialog share no type with getButton, so both casts are needed;
	 * any other dialog type fails the cast.
	 */
	static void press(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog)
			((AlertDialog) dialog).getButton(which).performClick();
		else
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		idle();
	}

	/** The next intent sent to MapDownloadService (the app also starts its tracking service). */
	static Intent downloadService() {
		// Skips started services whose component is missing or not MapDownloadService; if the
		// queue runs out first, intent becomes null and the call fails.
		Intent intent;
		do
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(MapDownloadService.class.getName()));
		return intent;
	}

	/**
	 * Bundle with the given id, name, map type and installed flag; all other values are the same
	 * for every bundle.
	 */
	private static MMTileBundle bundle(long id, String name, String maptype, boolean installed) {
		MMTileBundle bundle = new MMTileBundle();
		bundle.setData(id, "p" + id, 1, name, "", "", "", 5L << 20, 0, 0, 48, 12, 47, 11, 0, 16, "DE", null, null, 47.5, 11.5,
				maptype, installed);
		return bundle;
	}

	/**
	 * Calls the click listener directly, as a tap would, then drains the main looper.
	 */
	private static void click(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}

	/**
	 * Opens the region's actions, picks download with the negative button, confirms the size, then
	 * checks that the intent names bundle 7 before running the service with it.
	 */
	private ServiceController<MapDownloadService> startDownload(Preference region) {
		click(region);
		press(DialogInterface.BUTTON_NEGATIVE); // region actions: download
		press(DialogInterface.BUTTON_POSITIVE); // confirm the size
		Intent start = downloadService();
		assertEquals(7L, start.getLongExtra("com.talnevex.android.scout.TileBundleID", 0));
		return Robolectric.buildService(MapDownloadService.class, start).create().startCommand(0, 1);
	}

	@Before
	public void setUp() {
		wifi();
	}

	@Test
	public void tileBundleDownloadCancelledAndFailed() {
		// Bundles 7 and 8 are tk50 and 9 is kom50; only the two tk50 bundles appear on the topo
		// tab, in insertion order.
		ShadowMapManager.bundles.add(bundle(7, "Allgäu", "tk50", false));
		ShadowMapManager.bundles.add(bundle(8, "Karwendel", "tk50", true));
		ShadowMapManager.bundles.add(bundle(9, "Harz", "kom50", true));
		startScout(null);
		main.onNavigationItemSelected(main.getNavigationView().getMenu().findItem(ResourceIds2.maps));
		idle();
		MapTabsFragment tabs = (MapTabsFragment) fragment("REGIONS_FRAGMENT");
		ConfirmDialog topo = (ConfirmDialog) tabs.getChildFragmentManager().findFragmentByTag("tabTopoRegions");
		PreferenceCategory regions = (PreferenceCategory) topo.findPreference("regions_installed");
		assertEquals(2, regions.getPreferenceCount());
		assertEquals("Allgäu", regions.getPreference(0).getTitle());
		assertEquals("Karwendel", regions.getPreference(1).getTitle());

		ServiceController<MapDownloadService> service = startDownload(regions.getPreference(0));
		assertTrue(app().isDownloadActive());
		// Cancelling from the menu and confirming sends a new intent to the running service;
		// delivering it as start id 2 ends the download, clearing the active flag and setting the
		// bundle id to -1.
		topo.onOptionsItemSelected(new RoboMenuItem(ResourceIds2.topo_maps_cancel_download));
		press(DialogInterface.BUTTON_POSITIVE);
		service.withIntent(downloadService()).startCommand(0, 2);
		idle();
		assertFalse(app().isDownloadActive());
		assertEquals(-1L, app().getMapManager().getMapDownloadTileBundleID());

		service = startDownload(regions.getPreference(0));
		idle(); // the engine stand-in answers: failed
		assertFalse(app().isDownloadActive());
		// The failed run leaves a notification whose text is the error string followed by the
		// region name, and whose tap opens MainActivity.
		Notification failed = shadowOf((NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(MapDownloadService.MAP_DOWNLOAD_NOTIFICATION_ID);
		assertEquals(app().getString(StringResources.mapdownload_notification_download_error) + "Allgäu",
				failed.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void customMapsListedAndDeleted() {
		// A bundle with map type custom is listed on the custom maps screen.
		ShadowMapManager.bundles.add(bundle(20, "Eigene Karte", "custom", true));
		startScout(null);
		main.onNavigationItemSelected(main.getNavigationView().getMenu().findItem(ResourceIds2.custommaps));
		idle();
		ConfirmDialog custom = (ConfirmDialog) fragment("CUSTOM_FRAGMENT");
		PreferenceCategory maps = (PreferenceCategory) custom.findPreference("regions_installed");
		assertEquals("Eigene Karte", maps.getPreference(0).getTitle());
		// After the delete menu item the list still has one entry, but it can no longer be
		// selected.
		custom.onOptionsItemSelected(new RoboMenuItem(ResourceIds2.custom_maps_delete_menu));
		assertEquals(1, maps.getPreferenceCount());
		assertFalse(maps.getPreference(0).isSelectable());
	}
}
