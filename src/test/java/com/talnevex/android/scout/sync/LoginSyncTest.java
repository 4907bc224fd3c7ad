package com.talnevex.android.scout.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.FileSharingController;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.SettingsFragment2;
import com.talnevex.android.scout.scoutlib.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Login against the session stand-in, and tours and waypoints kept in step with the exchange folders. */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest extends ScoutTestSupport {

	@Test
	public void loginIsRefusedWithItsMessage() {
		startScout(null);
		map().onOptionsItemSelected(new RoboMenuItem(ResourceIds2.action_settings));
		ContainerActivity settings = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		// The settings screen lives in the container's content frame, so it is found by that frame
		// id.
		SettingsFragment2 screen = (SettingsFragment2) settings.getSupportFragmentManager().findFragmentById(ResourceIds2.flContent);
		Preference login = screen.findPreference("settings_login");
		// Calls the preference's click listener directly, as a tap on the row would.
		login.getOnPreferenceClickListener().onPreferenceClick(login);
		idle();
		((EditText) settings.findViewById(ResourceIds2.login_email_edittext)).setText("wanderer@example.org");
		((EditText) settings.findViewById(ResourceIds2.login_password_edittext)).setText("geheim");
		settings.findViewById(ResourceIds2.login_button).performClick();
		idle();
		TextView message = (TextView) settings.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals(app().getString(StringResources.login_failed), message.getText().toString());
		// The entered address is kept in the settings even though the login was refused.
		assertEquals("wanderer@example.org", Settings.getParameterString("MMUsername"));
		// An empty string marks the session as not logged in.
		assertEquals("", app().getMapManager().getSession());
	}

	@Test
	public void toursAndWaypointsFollowTheExchangeFolders() throws Exception {
		FileSharingController sharing = FileSharingController.getInstance();
		// The folders are created before start so the sync finds both files on its first pass.
		new File(sharing.getTracksDirectory()).mkdirs();
		new File(sharing.getWaypointsDirectory()).mkdirs();
		write(new File(sharing.getTracksDirectory(), "brocken.gpx"), "<gpx><trk><name>Brocken</name><trkseg>"
				+ "<trkpt lat=\"51.80\" lon=\"10.61\"><ele>900</ele></trkpt><trkpt lat=\"51.81\" lon=\"10.62\"><ele>1141</ele></trkpt></trkseg></trk></gpx>");
		File waypoints = new File(sharing.getWaypointsDirectory(), "wp.gpx");
		write(waypoints, "<gpx><wpt lat=\"51.7996\" lon=\"10.6157\"><name>Brockenhaus</name><desc>Gipfel</desc></wpt></gpx>");
		startScout(null);
		main.onNavigationItemSelected(new RoboMenuItem(ResourceIds2.touren));
		ListFragment tours = (ListFragment) waitForList("Tours");
		assertTrue(names(tours).contains("Brocken"));
		main.onNavigationItemSelected(new RoboMenuItem(ResourceIds2.wegpunkte));
		ListFragment pois = (ListFragment) waitForList("POI_FRAGMENT");
		assertTrue(names(pois).contains("Brockenhaus"));
		// Synchronisation must not rewrite the waypoint file without its description.
		assertTrue(new String(Files.readAllBytes(waypoints.toPath()), "UTF-8").contains("<desc>Gipfel</desc>"));
	}

	/**
	 * Overwrites the file with the text in the platform's default encoding and closes the writer
	 * even if the write fails.
	 */
	private static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}

	private static List<String> names(ListFragment list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			Object item = list.getListAdapter().getItem(i);
			// Rows are Tour objects in the tour list; any other item is cast to Poi, so a
			// different item type would throw.
			names.add(item instanceof Tour ? ((Tour) item).getName() : ((Poi) item).getTitle());
		}
		return names;
	}

	/** The list once the folder synchronisation (a background task) has reported back. */
	private ListFragment waitForList(String tag) throws InterruptedException {
		idle();
		ListFragment list = (ListFragment) fragment(tag);
		// An enabled list view is taken as the sign the sync has reported back. After 50 rounds of
		// 100 ms, about 5 s, the list is returned in whatever state it is in.
		for (int i = 0; i < 50 && !list.getListView().isEnabled(); i++) {
			Thread.sleep(100);
			idle();
		}
		return list;
	}
}
