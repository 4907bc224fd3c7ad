/*
 * Runs the wood pile editor from the home screen against the Repository. A new pile is filled in,
 * its volume computed, a comma coordinate rejected, a camera photo taken, and the pile saved with
 * its wood, geo point and image name. Stepping to the next pile must load that pile's own values
 * and blank every field it lacks, so nothing typed for one pile leaks into another or is saved
 * into it. The second test covers piles without wood or without a geo point. select sets spinners
 * by item identity and drains the main looper.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.prirenix.android.woodlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

/** A new wood pile from the home screen, edited, with a photo, saved to the database. */
@RunWith(RobolectricTestRunner.class)
public class PileEditTest extends WaspTestSupport {

	@Test
	public void newPileIsEditedPhotographedAndSaved() throws Exception {
		// The species preference holds KIE and FI, the two species used by the piles in this test.
		prefs().edit().putStringSet("pref_key_species", new HashSet<String>(Arrays.asList("KIE", "FI"))).commit();
		MainActivity home = home("woodscout");
		Woodpile other = pile("K1", Species.KIE, Orientation.S);
		// K1 loses both dates, so after stepping to it the date fields must come up empty rather
		// than keep the new pile's 1.6.2024.
		other.setProvisionDate(null);
		other.setPickupDeadline(null);
		Repository.update(other);
		home.findViewById(R.id.btnNewPile).performClick();
		PileEditActivity edit = next(home, PileEditActivity.class);
		((EditText) edit.findViewById(R.id.lotNumber)).setText("L7");
		((EditText) edit.findViewById(R.id.listNumber)).setText("A12");
		((EditText) edit.findViewById(R.id.pileId)).setText("301");
		((EditText) edit.findViewById(R.id.logCount)).setText("20");
		((EditText) edit.findViewById(R.id.avgLength)).setText("5");
		((EditText) edit.findViewById(R.id.diameter)).setText("40");
		((EditText) edit.findViewById(R.id.lat)).setText("48.1");
		((EditText) edit.findViewById(R.id.lon)).setText("11.5");
		// These fields get values on the new pile and must be blank again on K1, which has none of
		// them.
		int[] cleared = { R.id.forestOffice, R.id.department, R.id.district, R.id.supplierComment, R.id.woodNumber,
				R.id.provisionDate, R.id.pickupDeadline };
		for (int id : cleared) {
			((EditText) edit.findViewById(id)).setText(id == R.id.provisionDate || id == R.id.pickupDeadline ? "1.6.2024" : "Forstamt Füssen");
		}
		select(edit, R.id.cmbSpecies, Species.FI);
		edit.findViewById(R.id.btnCalcVolume).performClick();
		// 12.57 matches 20 logs taken as cylinders 5 m long and 40 cm across: 20 × π × 0.2² × 5 ≈
		// 12.566, rounded to two places.
		assertEquals("12.57", ((EditText) edit.findViewById(R.id.volume)).getText().toString());
		((EditText) edit.findViewById(R.id.lat)).setText("48,1");
		// With a comma in the latitude the save is refused: the screen stays open and the numbers
		// toast appears.
		shadowOf(edit).clickMenuItem(R.id.action_save_pile);
		assertFalse(edit.isFinishing());
		assertEquals("Die Werte müssen schon Zahlen sein...", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.lat)).setText("48.1");

		shadowOf(edit).clickMenuItem(R.id.action_capture_image);
		// The camera is told to write to the EXTRA_OUTPUT path; the test writes that file itself,
		// then reports RESULT_OK as the camera would.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		shadowOf(edit).clickMenuItem(R.id.action_save_pile);
		assertTrue(edit.isFinishing());
		// The new pile is read at index 1, after K1, which was stored first.
		Woodpile pile = Repository.getAllWoodpiles().get(1);
		assertEquals("L7", pile.getLotNumber());
		assertEquals(Integer.valueOf(301), pile.getPileId());
		Wood wood = Repository.getFirstWoodByPileId(pile.getId());
		assertEquals(Species.FI, wood.getSpecies());
		assertEquals("12.57", wood.getVolume().toString());
		GeoPoint point = Repository.getGeoPointByWoodpileId(pile.getId());
		assertEquals(48.1, point.getLat(), 1e-9);
		assertEquals(11.5, point.getLon(), 1e-9);
		// The image name is built from the pile's uuid and the running number 1.
		assertEquals("Polter_" + pile.getUuid() + "_1.jpg", pile.getImageNames().iterator().next().getImageName());

		// the next pile shows its own species and orientation, and empty fields where it has no values
		home.findViewById(R.id.btnPileList).performClick();
		PileListActivity list = next(home, PileListActivity.class);
		shadowOf((ListView) list.findViewById(R.id.pileListView)).performItemClick(0);
		edit = next(list, PileEditActivity.class);
		// The opened pile's orientation is changed but not saved, so the next pile must show K1's
		// own S, not W.
		select(edit, R.id.cmbOrientation, Orientation.W);
		shadowOf(edit).clickMenuItem(R.id.action_next_pile);
		// Idling lets the queued form updates for the next pile run before its fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("K1", ((EditText) edit.findViewById(R.id.lotNumber)).getText().toString());
		assertEquals(Species.KIE, ((Spinner) edit.findViewById(R.id.cmbSpecies)).getSelectedItem());
		assertEquals(Orientation.S, ((Spinner) edit.findViewById(R.id.cmbOrientation)).getSelectedItem());
		for (int id : cleared) {
			assertEquals("", ((EditText) edit.findViewById(id)).getText().toString());
		}
		// Saving K1 now must store null, not an empty string, for every blank field and both
		// dates.
		shadowOf(edit).clickMenuItem(R.id.action_save_pile);
		pile = Repository.getWoodpile(other.getId());
		for (Object value : new Object[] { pile.getForestOffice(), pile.getDepartment(), pile.getDistrict(), pile.getSupplierComment(),
				Repository.getFirstWoodByPileId(pile.getId()).getWoodNumber(), pile.getProvisionDate(), pile.getPickupDeadline() }) {
			assertNull(value);
		}
	}

	@Test
	public void pilesWithoutWoodOrPositionOpenAndSaveIntoNoOtherPile() throws Exception {
		// K2 has its wood deleted and K3 its geo points, so the editor meets one pile without wood
		// and one without a position.
		home("woodscout");
		Woodpile full = pile("K1", Species.KIE, Orientation.S);
		Repository.deleteWoods(pile("K2", Species.FI, Orientation.N));
		Repository.deleteGeopointsOfWoodpile(pile("K3", Species.FI, Orientation.N).getId());
		BigDecimal diameter = Repository.getFirstWoodByPileId(full.getId()).getDiameter();
		// The pile id is passed as a string extra.
		Intent intent = new Intent(context(), PileEditActivity.class).putExtra("woodpileId", "" + full.getId());
		PileEditActivity edit = Robolectric.buildActivity(PileEditActivity.class, intent).setup().get();
		// The first step leaves K1; a diameter typed on that next pile and saved must not land in
		// K1's wood.
		shadowOf(edit).clickMenuItem(R.id.action_next_pile);
		((EditText) edit.findViewById(R.id.diameter)).setText("77");
		shadowOf(edit).clickMenuItem(R.id.action_save_pile);
		assertEquals(diameter, Repository.getFirstWoodByPileId(full.getId()).getDiameter());
		shadowOf(edit).clickMenuItem(R.id.action_next_pile);
		// A second step still reaches K3, although it has no geo point.
		assertEquals("K3", ((EditText) edit.findViewById(R.id.lotNumber)).getText().toString());
	}

	/**
	 * Selects the spinner entry that is the same object as item, which holds for enum constants;
	 * if none matches, the selection is left as it was. The final idle lets selection callbacks
	 * run before the caller reads the form.
	 */
	static void select(Activity activity, int spinner, Object item) {
		Spinner view = (Spinner) activity.findViewById(spinner);
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getItemAtPosition(i) == item) {
				view.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
