/*
 * Writes a three-point GPX track to the cache directory and opens it with a VIEW intent, with
 * navigation sounds switched on. It then starts navigation with the map's navigation button.
 * Positions go straight to the tracking service through at, which idles afterwards so the map and
 * the navigation bar update before the checks. A position on the track plays the on-track sound. A
 * position 0.01 degree north of it plays the off-track sound and shows the status text. A second
 * press of the same button stops navigation and hides the bar.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** Navigation along a tour opened from a GPX file: hints and on/off-track sounds follow the position; stop. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ScoutTestSupport {

	private void at(double lat, double lng) {
		Location fix = new Location("gps");
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		app().getTrackingService().onLocationUpdate(fix);
		idle();
	}

	@Test
	public void guidesAlongTourWithSounds() throws Exception {
		File gpx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "runde.gpx");
		FileWriter w = new FileWriter(gpx);
		// The track runs due east along latitude 47.0 in two equal legs, from longitude 11.0
		// through 11.005 to 11.01.
		w.write("<gpx><trk><name>Runde</name><trkseg><trkpt lat=\"47.0\" lon=\"11.0\"/><trkpt lat=\"47.0\" lon=\"11.005\"/>"
				+ "<trkpt lat=\"47.0\" lon=\"11.01\"/></trkseg></trk></gpx>");
		w.close();
		// The sound preference is committed before the app starts. commit writes synchronously,
		// unlike apply.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("settings_navigation_sound", true).commit();
		// ACTION_VIEW with a file URI hands the GPX file to MainActivity. After that the
		// navigation button must be visible.
		startScout(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx), RuntimeEnvironment.getApplication(), MainActivity.class));
		MapActivity map = map();
		View button = main.findViewById(R.id.map_navigation_button);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		idle();
		assertTrue(app().getTrackingService().getNavigation().isNavigationStarted());
		assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_bar).getVisibility());

		// The middle track point lies 0.005 degree of longitude from the end. At latitude 47 that
		// is about 0.005 × 111.3 km × cos 47° ≈ 380 m, shown as 379 m.
		at(47.0, 11.005);
		assertTrue(map.onTrackPlayer.isPlaying());
		assertFalse(map.offTrackPlayer.isPlaying());
		assertEquals("379 m", ((TextView) main.findViewById(R.id.navigation_leftbox)).getText().toString());

		// 0.01 degree of latitude is about 1112 m. That is the status text shown while the
		// off-track sound plays.
		at(47.01, 11.005);
		assertTrue(map.offTrackPlayer.isPlaying());
		TextView status = (TextView) main.findViewById(R.id.navigation_statustext);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("1112 m", status.getText().toString());

		button.performClick();
		idle();
		assertFalse(app().getTrackingService().getNavigation().isNavigationStarted());
		assertEquals(View.GONE, main.findViewById(R.id.navigation_bar).getVisibility());
	}
}
