/*
 * Walks one waypoint through its whole life in the running app. It enters the waypoint with
 * degrees and minutes, re-places it by distance and bearing from a GPS fix, marks it visited,
 * shows it on the map and deletes it. Each step drives the real views and then checks the stored
 * Poi or the app state. The helper open builds the activity that the previous click started.
 * Shared state carries from step to step: the waypoint's id, the list fragment and the fix at
 * 47/11.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Waypoints from the drawer: add with deg/min, edit by bearing and distance, visited, on the map, delete. */
@RunWith(RobolectricTestRunner.class)
public class WaypointsTest extends ScoutTestSupport {

	/**
	 * Replaces the whole text of the EditText with the given id in that activity.
	 */
	private static void type(ContainerActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Builds and fully sets up the ContainerActivity for an intent that an earlier click started.
	 * It then lets pending main-thread work run, so the screen is filled in before fields are
	 * read.
	 */
	private ContainerActivity open(Intent intent) {
		ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		idle();
		return a;
	}

	@Test
	public void addEditVisitShowAndDelete() {
		startScout(null);
		Location here = new Location("gps");
		here.setLatitude(47.0);
		here.setLongitude(11.0);
		// The fix at 47/11 is the reference point for the later distance-and-bearing edit.
		app().getTrackingService().onLocationUpdate(here);
		idle();
		main.onNavigationItemSelected(new RoboMenuItem(R.id.wegpunkte));
		idle();
		WaypointListFragment list = (WaypointListFragment) fragment("POI_FRAGMENT");
		list.getView().findViewById(R.id.add_waypoint).performClick();
		ContainerActivity add = open(shadowOf(main).getNextStartedActivity());
		type(add, R.id.wp_info_title_edit, "Gipfel");
		type(add, R.id.wp_info_coord0_deg_edit, "47");
		type(add, R.id.wp_info_coord0_min_edit, "30.5");
		type(add, R.id.wp_info_coord1_deg_edit, "11");
		type(add, R.id.wp_info_coord1_min_edit, "15");
		add.findViewById(R.id.wp_edit_button).performClick();
		// With no earlier waypoints, the only stored one is the new one.
		Poi poi = Poi.loadMyPois()[0];
		assertEquals("Gipfel", poi.getTitle());
		// Degrees plus minutes over 60: 47 + 30.5/60 = 47.508333.
		assertEquals(47.508333, poi.getLat(), 1e-6);
		// 11 + 15/60 = 11.25.
		assertEquals(11.25, poi.getLng(), 1e-6);
		add.onBackPressed();

		// the list shows it; open it, mark it visited, move it 1000 m east of here
		app().getTrackingService().onLocationUpdate(here);
		idle();
		ListView rows = list.getListView();
		assertEquals(1, rows.getCount());
		// Clicks the first row with a freshly made row view, passing the waypoint id as the row
		// id.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, poi.getId());
		ContainerActivity info = open(shadowOf(list.getActivity()).getNextStartedActivity());
		info.findViewById(R.id.wp_visit_button).performClick();
		assertTrue(new Poi(poi.getId()).getCategory() > 26);
		// The edit button toggles: this click enters edit mode and the click after the two fields
		// are typed saves.
		info.findViewById(R.id.wp_edit_button).performClick();
		type(info, R.id.wp_info_distance_edit, "1000");
		type(info, R.id.wp_bearing_edit, "90");
		info.findViewById(R.id.wp_edit_button).performClick();
		poi = new Poi(poi.getId());
		assertEquals(47.0, poi.getLat(), 1e-4);
		// At latitude 47 a degree of longitude spans about 75.8 km, so 1000 m due east adds about
		// 0.0132 degrees to 11.
		assertEquals(11.01319, poi.getLng(), 1e-4);

		// on the map
		info.findViewById(R.id.wp_map_button).performClick();
		assertTrue(info.isFinishing());
		// Hands the intent that the finishing info screen started to the drawer host, as the
		// system would for the running activity.
		main.onNewIntent(shadowOf(info).getNextStartedActivity());
		idle();
		assertEquals(poi.getId(), app().getActivePoiId());
		// The first camera value is compared with the waypoint's longitude.
		assertEquals(11.01319, ShadowMapActivity.camera[0], 1e-4);

		// delete it
		info = open(new Intent(main, ContainerActivity.class).setAction("POI_INFO_FRAGMENT").putExtra("mode", 2).putExtra("poiId", poi.getId()));
		// Delete is reached only in edit mode, and it asks for confirmation first.
		info.findViewById(R.id.wp_edit_button).performClick();
		info.findViewById(R.id.wp_delete_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, Poi.loadMyPois().length);
		assertTrue(info.isFinishing());
	}
}
