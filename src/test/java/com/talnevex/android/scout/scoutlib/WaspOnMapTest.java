/*
 * Builds data in the other app's Repository: a track with GPX, a wood pile on that track, and a
 * geopoint of the pile. It then starts the map with the geopoint's id and works through the wood
 * pile dialog. Loading the track must create a tour named after the track id and make it the
 * active tour. Archiving must mark the pile as archived and change the waypoint's category. The
 * repository's static database helper is cleared first and the WaspManager instance last, so
 * neither carries over between tests.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.wasp.WaspManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** A wood pile of the pile app on the Scout map and its dialog (load track, archive). */
@RunWith(RobolectricTestRunner.class)
public class WaspOnMapTest extends ScoutTestSupport {

	/**
	 * Two track points. Loading the track turns this GPX into a tour.
	 */
	static final String GPX = "<gpx><trk><trkseg><trkpt lat=\"48.0\" lon=\"11.0\"/><trkpt lat=\"48.01\" lon=\"11.02\"/></trkseg></trk></gpx>";

	/**
	 * Clicks every row whose text equals item, then idles. The list comes from the latest dialog,
	 * so the dialog opened just before this call must still be the latest.
	 */
	private void choose(String item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(items.getItemAtPosition(i)))
				items.performItemClick(null, i, i);
		idle();
	}

	@Test
	public void woodpileDialogLoadsTrackAndArchives() {
		// Clearing the static helper keeps the repository from reusing a helper left over from an
		// earlier test.
		ReflectionHelpers.setStaticField(Repository.class, "databaseHelper", null);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pref_appmode_key", "woodscout")
				.putString("pref_expiredate_key", "2100-01-01").commit();
		// The activity is started before Repository.create is used. Each created entity's id then
		// links the next one: track to pile, pile to point.
		Robolectric.buildActivity(com.peltevio.android.woodpecker.MainActivity.class).setup();
		Track track = new Track();
		track.setTrackName("Rueckegasse");
		track.setTrackGPX(GPX);
		Repository.create(track);
		Woodpile pile = new Woodpile();
		pile.setTrackId(track.getId());
		Repository.create(pile);
		GeoPoint point = new GeoPoint();
		point.setWoodpile_id(pile.getId());
		point.setLat(48.0);
		point.setLon(11.0);
		Repository.create(point);

		new File(app().getGpxDirectory()).mkdirs();
		// Every media source gets an empty MediaInfo, so preparing a MediaPlayer finds info for
		// any source the shadow is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		startScout(new Intent(app(), MainActivity.class).putExtra("geopoint_id", point.get_id()));
		// The waypoint loaded by the geopoint's id carries the pile's id as its subtitle, which is
		// the key showWoodpileDialog is called with.
		assertEquals(String.valueOf(pile.getId()), new Poi(point.get_id()).getSubtitle());

		map().showWoodpileDialog(String.valueOf(pile.getId()));
		choose(WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_load_track));
		// The loaded tour is found by its name, the track id as text. The assert can only pass
		// once such a tour exists.
		Tour loaded = null;
		for (Tour tour : Tour.loadMyTours())
			if (String.valueOf(track.getId()).equals(tour.getName()))
				loaded = tour;
		assertEquals(loaded.getId(), app().getActiveTourId());

		map().showWoodpileDialog(String.valueOf(pile.getId()));
		choose(WaspManager.getInstance().getLocalizedString(StringResources.dialog_woodpile_to_archive));
		// Archiving is checked both in the repository and on the waypoint, whose category becomes
		// 2.
		assertTrue(Repository.getWoodpile(pile.getId()).isInArchive());
		assertEquals(2, new Poi(point.get_id()).getCategory());
		// WaspManager keeps a static instance. Clearing it keeps this test's manager out of later
		// tests.
		ReflectionHelpers.setStaticField(WaspManager.class, "instance", null);
	}
}
