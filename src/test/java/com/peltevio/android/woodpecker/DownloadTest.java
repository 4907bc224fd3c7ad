/*
 * Tests downloading piles from the test server into the local database through the pile list's
 * download menu. The list helper registers one pile as JSON, with a recipient, a track and one
 * wood entry, then opens the pile list from the woodscout home. One test checks how each JSON
 * field lands in the entities. The other checks that the Wi-Fi-only setting blocks the download on
 * mobile data until it is turned off.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Brand;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.prirenix.android.woodlib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Piles come from the WASP server into the database; the Wi-Fi-only setting holds downloads back. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends WaspTestSupport {

	private PileListActivity list() throws Exception {
		startServer(0, "woodscout");
		JSONObject shipper = new JSONObject().put("id", 3).put("name", "Holz Huber").put("shortname", "HH").put("rolename", "Abnehmer");
		// In the server's pile JSON, species DGL, brand IS and orientation NO must map to the enum
		// constants of the same names.
		server.woodpiles.add(new JSONObject().put("uuid", "0b8e6d52-31c4-4a8f-9a53-2f1c0e1d7a11").put("pileId", 88)
				.put("lotNumber", "L3").put("listNumber", "7").put("createDate", "2024-03-01 09:30").put("provisionDate", "2024-03-02")
				.put("recipient", shipper).put("supplier", new JSONObject().put("id", 0)).put("creator", new JSONObject().put("id", 0))
				.put("volumeSum", 31.5).put("volumeUnit", "RM").put("lat", 49.25).put("lon", 8.75).put("orientation", "NO")
				.put("trackId", 4).put("track", new JSONObject().put("trackName", "Abfuhr").put("trackGPX", "<gpx/>"))
				.put("woods", new JSONArray().put(new JSONObject().put("species", "DGL").put("brand", "IS").put("logcount", 14).put("volume", 31.5))));
		MainActivity home = home("woodscout");
		home.findViewById(R.id.btnPileList).performClick();
		return next(home, PileListActivity.class);
	}

	@Test
	public void pilesAreDownloadedIntoTheDatabase() throws Exception {
		final PileListActivity list = list();
		shadowOf(list).clickMenuItem(R.id.action_download);
		// The download is asynchronous, so the test waits until the list view shows the one pile
		// before reading the Repository.
		await(() -> ((ListView) list.findViewById(R.id.pileListView)).getCount() == 1);
		Woodpile pile = Repository.getAllWoodpiles().get(0);
		assertEquals("0b8e6d52-31c4-4a8f-9a53-2f1c0e1d7a11", pile.getUuid().toString());
		assertEquals(Integer.valueOf(88), pile.getPileId());
		assertEquals("L3", pile.getLotNumber());
		// The recipient object's id 3 becomes the pile's recipient, and the nested track and woods
		// become separate records looked up by pile id.
		assertEquals(3, pile.getRecipient().getId().longValue());
		assertEquals("Abfuhr", Repository.getTrackByWoodpileId(pile.getId()).getTrackName());
		Wood wood = Repository.getFirstWoodByPileId(pile.getId());
		assertEquals(Species.DGL, wood.getSpecies());
		assertEquals(Brand.IS, wood.getBrand());
		assertEquals(14, wood.getLogCount().intValue());
		GeoPoint point = Repository.getGeoPointByWoodpileId(pile.getId());
		assertEquals(49.25, point.getLat(), 1e-9);
		assertEquals(Orientation.NO, point.getOrientation());
	}

	@Test
	public void wifiOnlyHoldsDownloadsBackOnMobileData() throws Exception {
		final PileListActivity list = list();
		// The device is switched to mobile data; the first click relies on the stored Wi-Fi-only
		// default, since the test does not set it.
		network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(list).clickMenuItem(R.id.action_download);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Kein WLAN verfügbar."));
		assertTrue(Repository.getAllWoodpiles().isEmpty());

		// Turning the setting off lets the same menu item download the one pile.
		prefs().edit().putBoolean("pref_only_wifi", false).commit();
		shadowOf(list).clickMenuItem(R.id.action_download);
		await(() -> Repository.getAllWoodpiles().size() == 1);
	}
}
