/*
 * Covers WASP track recording on the map and the track list's actions. The pile app's home starts
 * the map in "woodscout" mode. A recording is toggled on, fed three GPS fixes, toggled off, saved
 * and named. The track list then imports a GPX from the app's GPX folder, renames it, exports it
 * and deletes it. The helpers all act on the latest dialog: confirm it, pick a list entry, or fill
 * its first text field and confirm. names reads the tracks in WaspManager order, and list
 * positions are matched against that order.
 */
package com.talnevex.android.scout.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.Track;
import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.scoutlib.R;
import com.talnevex.android.scout.scoutlib.TrackListFragment;
import com.talnevex.android.scout.wasp.WaspManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** WASP track recording in the map and the track list (import, rename, export, delete). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest extends ScoutTestSupport {

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void yes() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void choose(int item) {
		ListView items = dialog().getListView();
		// Passes no row view, and uses the index as both position and id.
		items.performItemClick(null, item, item);
		idle();
	}

	/**
	 * Depth-first search for the first EditText under the view; null if there is none.
	 */
	private static EditText input(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = input(((ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}

	private static void type(String text) {
		// Searches the dialog's whole window, since the field's id is not known here.
		input(dialog().getWindow().getDecorView()).setText(text);
		yes();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Track t : WaspManager.getInstance().getAllTracks())
			names.add(t.getTrackName());
		return names;
	}

	@Test
	public void recordedTrackIsSavedListedImportedRenamedExportedDeleted() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_appmode_key", "woodscout").putString("pref_expiredate_key", "2100-01-01").commit();
		// the pile app's home opens the WASP database and the map
		com.peltevio.android.woodpecker.MainActivity home = Robolectric.buildActivity(com.peltevio.android.woodpecker.MainActivity.class).setup().get();
		home.findViewById(com.prirenix.android.woodlib.R.id.btnTalneVex).performClick();
		startScout(shadowOf(home).getNextStartedActivity());

		RoboMenuItem record = new RoboMenuItem(R.id.map_menu_track_record);
		map().onOptionsItemSelected(record);
		// Confirms the start of recording.
		yes();
		for (int i = 0; i < 3; i++) {
			Location fix = new Location("gps");
			fix.setLatitude(48.0 + i * 0.001);
			fix.setLongitude(9.0);
			fix.setAltitude(400);
			fix.setAccuracy(5);
			// Fixes are 0.001 degrees of latitude, about 111 m, and 20 s apart, so each one is
			// taken as a new point.
			fix.setTime(System.currentTimeMillis() + i * 20000L);
			app().getTrackingService().onLocationUpdate(fix);
			idle();
		}
		// The same menu item stops the recording, followed by a stop confirmation, a save
		// confirmation and the name.
		map().onOptionsItemSelected(record);
		yes(); // stop
		yes(); // save
		type("Holzweg");
		assertEquals(1, Collections.frequency(names(), "Holzweg"));
		Track saved = WaspManager.getInstance().getAllTracks().get(names().indexOf("Holzweg"));
		// Splitting on "<trkpt" gives one piece more than there are points.
		assertEquals(3, saved.getTrackGPX().split("<trkpt").length - 1);

		// the map menu opens the track list; it imports a GPX file of the GPX folder
		map().onOptionsItemSelected(new RoboMenuItem(R.id.map_menu_track_list));
		idle();
		TrackListFragment list = (TrackListFragment) fragment("TRACK_FRAGMENT");
		ListView lv = list.getListView();
		assertEquals("Holzweg", lv.getItemAtPosition(names().indexOf("Holzweg")));
		File gpx = new File(app().getGpxDirectory(), "feldweg.gpx");
		gpx.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(gpx)) {
			w.write("<gpx><trk><name>Feldweg</name><trkseg><trkpt lat=\"48.1\" lon=\"9.1\"/><trkpt lat=\"48.2\" lon=\"9.1\"/></trkseg></trk></gpx>");
		}
		shadowOf(main).clickMenuItem(R.id.track_import_menu);
		// Picks the first file the import dialog offers.
		choose(0);
		// The list and the manager hold the same tracks in the same order, so the indexes from
		// names are list positions.
		assertEquals(lv.getCount(), names().size());
		int feld = names().indexOf("Feldweg");

		// rename, export, delete through the track's options
		shadowOf(lv).performItemClick(feld);
		// In the track's options, entry 2 renames, 1 exports and 3 deletes, as the checks after
		// each show.
		choose(2);
		type("Waldweg");
		// Renaming keeps the track in its place in the list.
		assertEquals(feld, names().indexOf("Waldweg"));
		assertEquals("Waldweg", lv.getItemAtPosition(feld));
		shadowOf(lv).performItemClick(feld);
		choose(1);
		type("export");
		// The export is written under the typed name with ".gpx" added, in the GPX folder.
		assertTrue(new String(Files.readAllBytes(new File(app().getGpxDirectory(), "export.gpx").toPath()), "UTF-8").contains("lat=\"48.200000\""));
		shadowOf(lv).performItemClick(feld);
		choose(3);
		yes();
		assertEquals(-1, names().indexOf("Waldweg"));
		// Only the chosen track is deleted.
		assertTrue(names().contains("Holzweg"));
	}
}
