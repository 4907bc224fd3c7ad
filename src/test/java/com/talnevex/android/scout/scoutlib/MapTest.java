/*
 * Opens the map with an intent that centres it on a position. Checks the map's views and controls,
 * the base map chooser, and adding a waypoint at the crosshair. The second test opens the regions
 * screen from the navigation menu and switches its tab host to the second tab. Both tests inherit
 * GpsTestSupport's setup, which grants the location permission and resets the shadows before each
 * test.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnevex.android.scout.core.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The map with its controls, base map choice, map type tabs and a new waypoint. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends GpsTestSupport {

	@Test
	public void mapShowsControlsChoosesBaseMapAndAddsWaypointAtCentre() {
		// The map is centred on latitude 47.5 and longitude 11.25. The crosshair click later saves
		// its waypoint at exactly that centre.
		startScout(new Intent(app(), MainActivity.class).setAction("com.talnevex.android.scout.takwak.CenterMapToPosition")
				.putExtra("com.talnevex.android.scout.Longitude", 11.25).putExtra("com.talnevex.android.scout.Latitude", 47.5));
		MapActivity map = map();
		assertNotNull(map.glMapView);
		assertNotNull(map.scaleBarView);
		View crosshair = map.rootView.findViewById(R.id.map_poi_button);
		assertEquals(View.VISIBLE, crosshair.getVisibility());

		map.positionButton.performClick();
		assertEquals(1, app().getPositionMode());

		map.onOptionsItemSelected(new RoboMenuItem(R.id.map_menu_map_select));
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// The chooser's second entry is checked and then clicked. Choosing it stores K under
		// settings_map_display and dismisses the dialog.
		assertEquals("Kompass", chooser.getListView().getAdapter().getItem(1));
		shadowOf(chooser.getListView()).performItemClick(1);
		assertFalse(chooser.isShowing());
		assertEquals("K", PreferenceManager.getDefaultSharedPreferences(main).getString("settings_map_display", null));
		assertEquals(Integer.valueOf(8), ShadowMapActivity.modes.get(50));

		// The crosshair saves a waypoint at the map centre under a generated title, here the first
		// one, wp 001.
		crosshair.performClick();
		Poi[] pois = Poi.loadMyPois();
		assertEquals(1, pois.length);
		assertEquals("wp 001", pois[0].getTitle());
		assertEquals(47.5, pois[0].getLat(), 1e-5);
		assertEquals(11.25, pois[0].getLng(), 1e-5);
	}

	@Test
	public void mapTypeTabsShowTheRegionsOfEachType() {
		startScout(null);
		main.onNavigationItemSelected(new RoboMenuItem(R.id.maps));
		idle();
		MapTabsFragment tabs = (MapTabsFragment) fragment("REGIONS_FRAGMENT");
		// The regions screen opens on the topo tab. Tab index 1 holds a ConfirmDialog child
		// fragment whose Region argument is kom50.
		assertEquals("tabTopoRegions", tabs.tabHost.getCurrentTabTag());
		tabs.tabHost.setCurrentTab(1);
		idle();
		ConfirmDialog kompass = (ConfirmDialog) tabs.getChildFragmentManager().findFragmentByTag("tabKompassRegions");
		assertEquals("kom50", kompass.getArguments().getString("Region"));
		// The same fragment is found both by its tag and as the content of
		// android.R.id.tabcontent, so switching the tab attached it there.
		assertEquals(kompass, tabs.getChildFragmentManager().findFragmentById(android.R.id.tabcontent));
	}
}
