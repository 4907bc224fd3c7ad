/*
 * Checks how the waypoint editor parses its input. The editor is a WaypointInfoFragment opened in
 * a ContainerActivity in new-waypoint mode, after a GPS fix reaches the tracking service. Rejected
 * input comes back as NO_VALUE: a latitude past the pole, a bearing of 361, text where a bearing
 * belongs, or a negative distance. Distance input is read in the unit currently set in Settings.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.widget.EditText;

import com.talnevex.android.scout.core.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules of the waypoint editor's input: degrees and decimal minutes with hemisphere, bearing and distance. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateInputTest {

	/**
	 * The value the parsers return for input they reject. Every invalid case below compares
	 * against it exactly.
	 */
	private static final double NO_VALUE = -1000000.0;

	private WaypointInfoFragment editor() {
		Location here = new Location("gps"); // the editor works next to a GPS fix
		here.setLatitude(47.0);
		here.setLongitude(11.0);
		// The main looper is idled before the fix so pending startup work runs first, and again
		// after it so that whatever the service posts is delivered before the activity is built.
		ShadowLooper.idleMainLooper();
		MainApplication.getInstance().getTrackingService().onLocationUpdate(here);
		ShadowLooper.idleMainLooper();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).setAction("POI_INFO_FRAGMENT")
				.putExtra("mode", WaypointInfoFragment.MODE_NEW);
		ContainerActivity a = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// The cast holds only if the action string places the waypoint editor in the container's
		// flContent frame.
		return (WaypointInfoFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	/**
	 * Writes into a field of the fragment's own view tree, where the editor reads its input.
	 */
	private static void type(WaypointInfoFragment f, int id, String text) {
		((EditText) f.rootView.findViewById(id)).setText(text);
	}

	@Test
	public void degreesAndMinutesWithHemisphere() {
		WaypointInfoFragment f = editor();
		CoordinateEditor c = f.mapHelper;
		c.setLatitude(-33.5); // an untouched field reads its hint
		c.setLongitude(151.25);
		assertEquals(-33.5, c.getLatitude(), 1e-9);
		assertEquals(151.25, c.getLongitude(), 1e-9);
		// 47° 30.5' north is 47 + 30.5/60 = 47.508333. 11° 15' west is -(11 + 15/60) = -11.25,
		// with the hemisphere buttons giving the sign.
		type(f, R.id.wp_info_coord0_deg_edit, "47");
		type(f, R.id.wp_info_coord0_min_edit, "30.5");
		f.rootView.findViewById(R.id.wp_north).performClick();
		type(f, R.id.wp_info_coord1_deg_edit, "11");
		type(f, R.id.wp_info_coord1_min_edit, "15");
		f.rootView.findViewById(R.id.wp_west).performClick();
		assertEquals(47.508333, c.getLatitude(), 1e-6);
		assertEquals(-11.25, c.getLongitude(), 1e-9);
		type(f, R.id.wp_info_coord0_deg_edit, "90"); // 90° 30.5' lies beyond the pole
		assertEquals(NO_VALUE, c.getLatitude(), 0);
	}

	@Test
	public void bearingAndDistanceInput() {
		WaypointInfoFragment f = editor();
		// "90" parses as 90. A bearing of 361 and the non-numeric text both give NO_VALUE.
		assertEquals(90, f.parseBearing("90"), 0);
		assertEquals(NO_VALUE, f.parseBearing("361"), 0);
		assertEquals(NO_VALUE, f.parseBearing("Ost"), 0);
		assertEquals(NO_VALUE, f.parseDistance("-5"), 0);
		assertEquals(1000, f.parseDistance("1000"), 1e-9);
		// Unit 2 reads distances in yards: 1000 × 0.9144 m = 914.4 m. Settings is static, so the
		// unit is set back to 0 at the end to keep it out of other tests.
		Settings.setUnit(2);
		assertEquals(914.4, f.parseDistance("1000"), 1e-3); // yards
		Settings.setUnit(0);
	}
}
