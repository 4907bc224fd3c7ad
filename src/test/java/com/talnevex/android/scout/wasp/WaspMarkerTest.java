/*
 * Exercises the WaspManager singleton against the pile database in Repository. mode() stores the
 * app mode preference and applies it, then rebuildPois() or setMissionId() turns stored piles or a
 * driver mission into Poi markers, which the tests read back by id. karte() drives the pile app's
 * home button through Scout's MainActivity to find what the map start opens. The intro test uses
 * it twice in one run: first the intro opens, then no intro. Repository is rebuilt before each
 * test and the manager singleton is dropped after it.
 */
package com.talnevex.android.scout.wasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** WASP markers on the map from the pile database, and the WASP intro (opened with the first map of a run) with its record and replay. */
@RunWith(RobolectricTestRunner.class)
public class WaspMarkerTest {

	/**
	 * JUnit makes a new test instance per test, so this reads the singleton again after
	 * dropManager cleared it.
	 */
	private final WaspManager wasp = WaspManager.getInstance();

	@Before
	public void openPileDatabase() {
		// Clearing the static helper first makes createInstance build one on this test's
		// application instead of keeping a previous test's.
		ReflectionHelpers.setStaticField(Repository.class, "databaseHelper", null);
		Repository.createInstance(RuntimeEnvironment.getApplication());
	}

	/** The next app start makes its own WaspManager (modes, GPX directory). */
	@After
	public void dropManager() {
		ReflectionHelpers.setStaticField(WaspManager.class, "instance", null);
	}

	private void mode(String appMode) {
		// commit() writes synchronously, so applyAppMode already reads the new mode.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_appmode_key", appMode).commit();
		wasp.applyAppMode(RuntimeEnvironment.getApplication());
	}

	/**
	 * Stores a GeoPoint tied to a pile id and returns it, so callers can use the id it was stored
	 * with through get_id().
	 */
	private static GeoPoint point(long pileId, double lat, double lon) {
		GeoPoint point = new GeoPoint();
		point.setWoodpile_id(pileId);
		point.setLat(lat);
		point.setLon(lon);
		Repository.create(point);
		return point;
	}

	@Test
	public void pilesBecomeMarkersByArchiveState() {
		mode("woodscout");
		Woodpile open = new Woodpile(), archived = new Woodpile();
		archived.setInArchive(true);
		Repository.create(open);
		Repository.create(archived);
		// One point for the open pile and one for the archived pile, so the two categories can be
		// compared: 0 for open, 2 for archived.
		GeoPoint openPoint = point(open.getId(), 48.0, 11.0), archivedPoint = point(archived.getId(), 48.1, 11.1);
		wasp.rebuildPois();
		// A marker is looked up by its GeoPoint id; its subtitle carries the pile's id.
		Poi marker = new Poi(openPoint.get_id());
		assertEquals(String.valueOf(open.getId()), marker.getSubtitle());
		assertEquals(48.0, marker.getLat(), 1e-9);
		assertEquals(0, marker.getCategory());
		assertEquals(2, new Poi(archivedPoint.get_id()).getCategory());

		mode("beetscout");
		// The woodpile points are removed, so the beetscout rebuild works only from the beet
		// pile's point.
		Repository.deleteAllGeopoints();
		BeetPile beet = new BeetPile();
		Repository.create(beet);
		GeoPoint beetPoint = point(beet.getId(), 52.0, 9.0);
		wasp.rebuildPois();
		assertEquals(String.valueOf(beet.getId()), new Poi(beetPoint.get_id()).getSubtitle());
	}

	@Test
	public void driverMissionMarksPileAndRecipient() {
		mode("fahrerapp");
		// The mission has a pile position of 48.0/11.0 and a "Saegewerk" position of 48.5/11.5.
		// The bounds asserted below span both: min lat 48.0 from the pile, max lat 48.5 and max
		// lon 11.5 from the other.
		DriverMission mission = new DriverMission(null, null, "L1", "1", "7", 48.0, 11.0, "", "", "", "", "", "", "", "DE", "", 48.5, 11.5,
				"Saegewerk", "", "", "", "", 0, "");
		Repository.persistDriverMission(mission);
		wasp.setMissionId(mission.getId());
		// setMissionId must have raised the change flag for the mission to be taken up.
		assertTrue(wasp.consumeMissionChanged());
		// The marker is keyed by the mission id and has category 3.
		assertEquals(3, new Poi(mission.getId()).getCategory());
		assertEquals(48.0, wasp.getMinLat(), 1e-9);
		assertEquals(48.5, wasp.getMaxLat(), 1e-9);
		assertEquals(11.5, wasp.getMaxLon(), 1e-9);
	}

	/** The pile app's home in woodscout mode: "Karte" starts the Scout map. */
	private Intent karte() {
		// The mode and a far expiry date are stored before the home activity is built, so its
		// setup already sees them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_appmode_key", "woodscout")
				.putString("pref_expiredate_key", "2100-01-01").commit();
		Activity home = Robolectric.buildActivity(com.peltevio.android.woodpecker.MainActivity.class).setup().get();
		home.findViewById(com.prirenix.android.woodlib.R.id.btnTalneVex).performClick();
		// The home's click starts Scout's MainActivity. Building it with that recorded intent and
		// taking what it starts next yields the intro intent, or null when none is started.
		return shadowOf(Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()).getNextStartedActivity();
	}

	@Test
	public void introRecordAndReplay() {
		Intent started = karte();
		assertEquals(WaspIntroActivity.class.getName(), started.getComponent().getClassName());
		WaspIntroActivity intro = Robolectric.buildActivity(WaspIntroActivity.class, started).setup().get();
		intro.findViewById(com.talnevex.android.scout.scoutlib.R.id.buttonWaspIntroRecord).performClick();
		// Record switches the manager to woodpile mode and closes the intro.
		assertTrue(wasp.isWoodpileMode());
		assertTrue(intro.isFinishing());

		// A stored track with a one-point GPX gives the replay something to show; the GPX
		// directory is made beforehand.
		Track track = new Track();
		track.setTrackName("Rueckegasse");
		track.setTrackGPX("<gpx><trk><trkseg><trkpt lat=\"48.0\" lon=\"11.0\"/></trkseg></trk></gpx>");
		Repository.create(track);
		new File(MainApplication.getInstance().getGpxDirectory()).mkdirs();
		// A second intro is built without an intent, only to press Replay.
		intro = Robolectric.buildActivity(WaspIntroActivity.class).setup().get();
		intro.findViewById(com.talnevex.android.scout.scoutlib.R.id.buttonWaspIntroReplay).performClick();
		// Replay leaves woodpile mode and asks for ShowTourOnMap. The tour found by the TourID
		// extra is named after the track id, so it came from the stored track; a missing extra
		// would look up tour -1.
		assertFalse(wasp.isWoodpileMode());
		Intent map = shadowOf(intro).getNextStartedActivity();
		assertEquals("com.talnevex.android.scout.takwak.ShowTourOnMap", map.getAction());
		assertEquals(String.valueOf(track.getId()), new Tour(map.getLongExtra("com.talnevex.android.scout.takwak.TourID", -1)).getName());
		assertNull(karte()); // the map opened again in this run: no intro
	}
}
