/*
 * Exports the pile list by mail as ZIP, ELDAT and CSV, then imports the mailed ZIP again. share
 * picks an entry in the share dialog, and mailed takes the chooser intent the list started last,
 * checks its type and returns the attached file. Each mailed call removes one started intent from
 * the queue, so every share must be followed by exactly one mailed. At the end every pile is
 * deleted and the ZIP is opened through a view intent, which must restore both piles and the
 * photo.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.StorageUtil;
import com.prirenix.android.woodlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** Piles as ZIP, ELDAT and CSV by mail, and a mailed ZIP imported again. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest extends WaspTestSupport {

	/** The file attached to the mail that the app offers through the chooser it started last. */
	private static File mailed(PileListActivity list, String type) {
		// getNextStartedActivity removes the intent from the queue, so a second call without a new
		// share finds a different intent or none.
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(type, mail.getType());
		// The attachment is read through the URI's path, so this works only while the app attaches
		// file URIs.
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.isFile());
		return file;
	}

	/**
	 * The dialog position picks the format: the assertions below show 1 for ZIP, 2 for ELDAT and 3
	 * for CSV.
	 */
	private static void share(PileListActivity list, int choice) {
		shadowOf(list).clickMenuItem(R.id.action_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pilesAreMailedAsZipEldatAndCsvAndTheZipImports() throws Exception {
		MainActivity home = home("woodscout");
		Woodpile first = pile("Z1", Species.LA, Orientation.N);
		Woodpile second = pile("Z2", Species.TA, Orientation.S);
		// A pile without a pile id must still export. The ELDAT check below expects "-" as its
		// Polter_Nr.
		second.setPileId(null);
		Repository.update(second);
		first.addImageName("Polter_z_1.jpg");
		// The photo must exist on disk under the image name for the ZIP to carry it as an entry.
		photo(StorageUtil.getWoodpeckerImageDirectory() + File.separator + "Polter_z_1.jpg");
		home.findViewById(R.id.btnPileList).performClick();
		final PileListActivity list = next(home, PileListActivity.class);

		share(list, 1);
		File zip = mailed(list, "application/zip");
		List<String> entries = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(zip)) {
			zf.stream().forEach(e -> entries.add(e.getName()));
		}
		// Comparing the list's text checks names, order and count together: the JSON comes first,
		// and the pile without photos adds no entry.
		assertEquals("[piles.json, Polter_z_1.jpg]", entries.toString());

		share(list, 2);
		String eldat = text(mailed(list, "text/xml"));
		assertTrue(eldat.contains("<Los_Nr>Z1</Los_Nr>") && eldat.contains("<Los_Nr>Z2</Los_Nr>") && eldat.contains("<Polter_Nr>-</Polter_Nr>"));
		// Exports only checked row 0. The result holds Z2 and not Z1, so row 0 is the pile created
		// last.
		cab((ListView) list.findViewById(R.id.pileListView), R.id.cab_action_share_xml_with_email, 0);
		eldat = text(mailed(list, "text/xml"));
		assertTrue(eldat.contains("<Los_Nr>Z2</Los_Nr>"));
		assertFalse(eldat.contains("<Los_Nr>Z1</Los_Nr>"));

		share(list, 3);
		// The CSV chooser is started only after background work, so the test waits for it before
		// mailed reads the queue.
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		String csv = text(mailed(list, "text/csv"));
		// Two piles give three lines.
		assertEquals(3, csv.split("\n").length);
		// The species LA appears under its German name, in quotes like the lot number.
		assertTrue(csv.contains("\"Z1\"") && csv.contains("\"Lärche\""));

		shadowOf(list).clickMenuItem(R.id.action_delete);
		yes();
		assertTrue(Repository.getAllWoodpiles().isEmpty());
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip");
		// The app must be registered to open ZIP files with PileListActivity, or the user could
		// not import a mailed export.
		assertEquals(PileListActivity.class.getName(), context().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Robolectric.buildActivity(PileListActivity.class, view.setClass(context(), PileListActivity.class)).setup();
		// The import runs in the background. A count of 2 means both piles from piles.json came
		// back.
		await(() -> Repository.getAllWoodpiles().size() == 2);
		assertTrue(new File(StorageUtil.getWoodpeckerImageDirectory(), "Polter_z_1.jpg").isFile());
	}
}
