/*
 * Uploads all piles through the share dialog's first entry, choice 0, and compares what the test
 * server received with the database. With an organisation id stored, the list starts
 * UploadWoodpileService. runStartedService runs the service and delivers its broadcast, after
 * which the piles carry a transmission date. Without the id, the list shows a toast and starts no
 * service.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.services.UploadWoodpileService;
import com.peltevio.android.woodpecker.util.StorageUtil;
import com.prirenix.android.woodlib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Piles go to the WASP server at once with their photos, composed as the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends WaspTestSupport {

	/**
	 * Opens the pile list from a fresh home screen and picks the given share entry.
	 */
	private PileListActivity shareAll(int choice) {
		MainActivity home = home("woodscout");
		home.findViewById(R.id.btnPileList).performClick();
		PileListActivity list = next(home, PileListActivity.class);
		shadowOf(list).clickMenuItem(R.id.action_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return list;
	}

	@Test
	public void pilesAreUploadedAtOnceWithTheirPhotos() throws Exception {
		startServer(0, "woodscout");
		// The organisation id that the login check would store. The image path 42/ below is built
		// from it.
		prefs().edit().putLong("pref_user_stakeholder_org_id_key", 42).commit();
		home("woodscout");
		Woodpile second = pile("L10", Species.FI, Orientation.N);
		// L9 is created last, yet the checks below expect it, and its photo, to be sent first.
		Woodpile pile = pile("L9", Species.EI, Orientation.SW);
		pile.addImageName("Polter_x_1.jpg");
		second.addImageName("Polter_y_1.jpg");
		photo(StorageUtil.getWoodpeckerImageDirectory() + File.separator + "Polter_x_1.jpg");
		photo(StorageUtil.getWoodpeckerImageDirectory() + File.separator + "Polter_y_1.jpg");
		shareAll(0);
		runStartedService(UploadWoodpileService.class);

		// The toast comes from the service's broadcast, which runStartedService delivered by
		// running the main looper.
		assertEquals("Upload erfolgreich abgeschlossen.", ShadowToast.getTextOfLatestToast());
		assertNotNull(Repository.getWoodpile(pile.getId()).getTransmissionDate());
		assertNotNull(Repository.getWoodpile(second.getId()).getTransmissionDate());
		assertEquals(2, server.woodpiles.size());
		assertEquals("Polter_y_1.jpg", server.images.get(1).get("filename"));
		JSONObject sent = server.woodpiles.get(0);
		assertEquals(pile.getUuid().toString(), sent.getString("uuid"));
		assertEquals("L9", sent.getString("lotNumber"));
		assertEquals("SW", sent.getString("orientation"));
		// 47.5 is the latitude pile() gives every position.
		assertEquals(47.5, sent.getDouble("lat"), 1e-9);
		assertEquals("EI", sent.getJSONArray("woods").getJSONObject(0).getString("species"));
		// The creator id 7 comes from the stakeholder that pile() puts on every pile.
		assertEquals(7, sent.getJSONObject("creator").getLong("id"));
		JSONObject image = sent.getJSONArray("imagenames").getJSONObject(0);
		// The image entry points to its pile by database id.
		assertEquals(pile.getId(), image.getLong("woodpile"));
		assertEquals("Polter_x_1.jpg", image.getString("imagename"));
		Map<String, String> upload = server.images.get(0);
		// Photos go into a folder named after the organisation id.
		assertEquals("42/", upload.get("ImagePath"));
		assertEquals("Polter_x_1.jpg", upload.get("filename"));
		// A size above zero shows the JPEG's bytes were sent and not only its name.
		assertTrue(Integer.parseInt(upload.get("size")) > 0);
	}

	@Test
	public void uploadIsRefusedWithoutOrganisation() throws Exception {
		startServer(0, "woodscout");
		home("woodscout");
		pile("L9", Species.EI, Orientation.SW);
		shareAll(0);
		// No organisation id was stored, so the share is refused before any upload.
		assertEquals("Bitte erst Login-Daten in den Einstellungen prüfen.", ShadowToast.getTextOfLatestToast());
		// Starts of other services are skipped, so null means the upload service was never
		// started.
		assertNull(nextStartedService(UploadWoodpileService.class));
		assertTrue(server.woodpiles.isEmpty());
	}
}
