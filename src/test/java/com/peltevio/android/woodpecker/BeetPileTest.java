/*
 * Drives the beet pile screens end to end under Robolectric against the server started by
 * startServer. A pile is given a farmer through the autocomplete, weighed, rejected once for a
 * comma decimal, then saved, copied and photographed. It is then uploaded, mailed as CSV and
 * deleted. Repository holds the state both sides share: the test writes the farmer, acre, copy and
 * image names there, and reads back what the screens saved through the same static methods. The
 * list activity is paused while the detail screen runs and resumed before its upload, mail and
 * delete menus are used.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.peltevio.android.beetscout.BeetPileDetailActivity;
import com.peltevio.android.beetscout.BeetPileListActivity;
import com.peltevio.android.beetscout.entities.Acre;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.services.UploadBeetPileService;
import com.peltevio.android.woodpecker.util.StorageUtil;
import com.prirenix.android.woodlib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** A beet pile is created with farmer, acre and weight, uploaded with a copy and their photos, mailed as CSV and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BeetPileTest extends WaspTestSupport {

	/**
	 * Sets a detail form field by view id; used for the bunker count and the coordinates.
	 */
	private static void text(BeetPileDetailActivity detail, int id, String value) {
		((EditText) detail.findViewById(id)).setText(value);
	}

	@Test
	public void beetPileIsWeighedUploadedMailedAndDeleted() throws Exception {
		startServer(0, "beetscout");
		prefs().edit().putLong("pref_user_stakeholder_org_id_key", 42).commit();
		MainActivity home = home("beetscout");
		Stakeholder farmer = new Stakeholder(5, "Sepp Maier", "SM", "Landwirt", 0, "0815 4711", "");
		Repository.persistStakeholder(farmer);
		// The acre is added after the farmer was persisted, yet the saved pile's acre is later
		// read back as Hinterfeld.
		farmer.addAcre(new Acre("Hinterfeld", 12, "Flur 3", 0));
		home.findViewById(R.id.btnBeetPileList).performClick();
		ActivityController<BeetPileListActivity> list = Robolectric.buildActivity(BeetPileListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		shadowOf(list.get()).clickMenuItem(R.id.action_add_beetpile);
		// The list is paused as it would be while the detail screen covers it; the same controller
		// is resumed at the upload step.
		list.pause();
		BeetPileDetailActivity detail = next(list.get(), BeetPileDetailActivity.class);

		AutoCompleteTextView farmerField = (AutoCompleteTextView) detail.findViewById(R.id.cmbFarmer);
		farmerField.setText("Sepp");
		shadowOf(Looper.getMainLooper()).idle();
		// Each idle drains the main looper, so the autocomplete filter for "Sepp" has produced its
		// rows before the dropdown opens and before its first entry is clicked through the popup.
		farmerField.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		((ListPopupWindow) ReflectionHelpers.getField(farmerField, "mPopup")).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		text(detail, R.id.bunkerCount, "3");
		detail.findViewById(R.id.btnCalcWeight).performClick();
		// The CSV below shows 3.0 bunkers and 18.0 beside the total 54.0, so the computed total is
		// 3 × 18.0 = 54.00.
		assertEquals("54.00", ((EditText) detail.findViewById(R.id.totalWeight)).getText().toString());
		// A comma decimal makes save show the numbers toast instead of saving, so the value is
		// corrected before the real save.
		text(detail, R.id.lat, "52,1");
		shadowOf(detail).clickMenuItem(R.id.action_save_beetpile);
		assertEquals("Die Werte müssen schon Zahlen sein...", ShadowToast.getTextOfLatestToast());
		text(detail, R.id.lat, "52.1");
		text(detail, R.id.lon, "9.2");
		// Calling the farmer opens a choice dialog; its first item dials the phone number of the
		// farmer picked above.
		detail.findViewById(R.id.btnCallFarmer).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0815 4711"), dial.getData());
		shadowOf(detail).clickMenuItem(R.id.action_save_beetpile);
		// Only a successful save finishes the detail screen.
		assertTrue(detail.isFinishing());

		BeetPile pile = Repository.getAllBeetPiles().get(0);
		assertEquals(54.0, pile.getTotalWeight(), 1e-9);
		assertEquals("Sepp Maier", Repository.getStakeholder(pile.getBeetFarmer().getId()).getName());
		assertEquals("Hinterfeld", Repository.getAcre(pile.getAcre().getId()).getAcreName());
		assertEquals(52.1, Repository.getGeoPointByWoodpileId(pile.getId()).getLat(), 1e-9);

		// a copy of it, and a photo of each, are uploaded at once with it
		Repository.copyBeetPile(pile.getId());
		// After the copy there are two piles; each gets an image name and a photo file in the
		// woodpecker image directory, so the upload must send two piles and two images.
		for (BeetPile each : Repository.getAllBeetPiles()) {
			each.addImageName("Miete_" + each.getId() + ".jpg");
			photo(StorageUtil.getWoodpeckerImageDirectory() + File.separator + "Miete_" + each.getId() + ".jpg");
		}
		final BeetPileListActivity again = list.resume().get();
		shadowOf(again).clickMenuItem(R.id.action_upload_beetpiles_to_wasp);
		// The upload runs in a service, which the test runs itself before reading the toast and
		// what the server received.
		runStartedService(UploadBeetPileService.class);
		assertEquals("Upload erfolgreich abgeschlossen.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.beetpiles.size());
		assertEquals(2, server.images.size());
		for (BeetPile each : Repository.getAllBeetPiles()) {
			// Every pile, the copy included, must carry a transmission date after the upload.
			assertNotNull(each.getTransmissionDate());
		}
		// The second pile received still carries farmer id 5, the acre name, the weight and the
		// longitude.
		JSONObject sent = server.beetpiles.get(1);
		assertEquals(5, sent.getJSONObject("beetfarmer").getLong("id"));
		assertEquals("Hinterfeld", sent.getString("acreName"));
		assertEquals(54.0, sent.getDouble("totalweight"), 1e-9);
		assertEquals(9.2, sent.getDouble("lon"), 1e-9);

		shadowOf(again).clickMenuItem(R.id.action_email_beetpiles_csv);
		// The mail is started asynchronously; the started intent is a chooser whose EXTRA_INTENT
		// holds the send intent with the CSV file as EXTRA_STREAM.
		await(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent mail = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/csv", mail.getType());
		String csv = new String(Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()), "UTF-8");
		// Values are written quoted, and bunker count and weights appear as doubles.
		assertTrue(csv.contains("\"3.0\",\"18.0\",\"54.0\",\"Konventionell\""));

		// Rows 0 and 1 are selected in the contextual action mode and deleted; the confirmation
		// must be accepted before the repository is empty.
		cab((ListView) again.findViewById(android.R.id.list), R.id.cab_action_delete_beetpile, 0, 1);
		yes();
		assertTrue(Repository.getAllBeetPiles().isEmpty());
	}
}
