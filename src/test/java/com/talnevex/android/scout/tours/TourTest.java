/*
 * Follows a GPX tour opened with the app from import to deletion, plus the statistics that come
 * from a track's geometry. The helper gpx writes one track with one segment around the given
 * points into a temp file. touchStar taps the rating bar of the third rating row at the centre of
 * a star. The main test imports, then lists, edits, shares and shows the tour on the map, and
 * finally reopens and deletes it. Qualification names come from the ShadowQualification static
 * map, which is filled before the info screen is built and cleared after each test.
 */
package com.talnevex.android.scout.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.ShadowQualification;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.R;
import com.talnevex.android.scout.scoutlib.TourListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** A GPX file opened with the app becomes a tour; list, info, rating, rename, share, map, delete. */
@RunWith(RobolectricTestRunner.class)
public class TourTest extends ScoutTestSupport {

	static File gpx(String name, String points) throws Exception {
		// The tour name is the file suffix, so the temp file ends in the name and has no ".gpx"
		// extension.
		File f = File.createTempFile("tour", name);
		try (FileWriter w = new FileWriter(f)) {
			w.write("<gpx><trk><name>" + name + "</name><trkseg>" + points + "</trkseg></trk></gpx>");
		}
		return f;
	}

	@After
	public void noQualifications() {
		ShadowQualification.reset(); // Robolectric does not run the stand-ins' @Resetter methods
	}

	/** Touches the middle of the given star of the third category (technique), as a finger does. */
	static void touchStar(ListView ratings, int star) {
		RatingBar bar = (RatingBar) ratings.getChildAt(2).findViewById(R.id.tour_info_list_item_rating_stars);
		// Inner width times (star - 0.5) over the star count: with 5 stars and 500 px inner width,
		// star 4 gives 500 * 3.5 / 5 = 350 px past the left padding.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void importedGpxIsListedRatedRenamedSharedShownAndDeleted() throws Exception {
		File file = gpx("Bergrunde", "<trkpt lat=\"47.0\" lon=\"11.0\"><ele>500</ele></trkpt><trkpt lat=\"47.01\" lon=\"11.0\"><ele>620</ele></trkpt>"
				+ "<trkpt lat=\"47.02\" lon=\"11.0\"><ele>580</ele></trkpt>");
		startScout(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/gpx+xml"));
		// Opening the GPX makes the imported tour the active one, so its id is positive.
		long id = app().getActiveTourId();
		assertTrue(id > 0);

		main.onNavigationItemSelected(new RoboMenuItem(R.id.touren));
		idle();
		TourListFragment list = (TourListFragment) fragment("Tours");
		ListView lv = list.getListView();
		int pos = 0;
		// The list may hold other tours, so the imported one is found by id; a missing id would
		// run past the end.
		while (((Tour) lv.getItemAtPosition(pos)).getId() != id)
			pos++;
		assertEquals("Bergrunde", ((Tour) lv.getItemAtPosition(pos)).getName());
		shadowOf(lv).performItemClick(pos);
		Intent infoIntent = shadowOf(main).getNextStartedActivity();
		// Put in before the info screen is built, so its spinner offers both names.
		ShadowQualification.qualifications.put(5, "Kinderwagen");
		ShadowQualification.qualifications.put(9, "Schneeschuh");
		ContainerActivity info = Robolectric.buildActivity(ContainerActivity.class, infoIntent).setup().get();
		idle();

		ListView data = (ListView) info.findViewById(R.id.tour_info_list_view_data);
		String[] stats = new String[3];
		for (int i = 0; i < 3; i++)
			stats[i] = ((TextView) data.getAdapter().getView(i, null, data).findViewById(R.id.info_list_item_value)).getText().toString();
		// The track climbs 0.02 degrees of latitude, about 2224 m, shown as 2.22 km; the highest
		// and lowest heights are 620 and 500.
		assertArrayEquals(new String[] { "2.22 km", "620 m", "500 m" }, stats);

		// edit: name, rating, qualification; save
		Button edit = (Button) info.findViewById(R.id.edit_button);
		edit.performClick();
		((EditText) info.findViewById(R.id.tour_info_title_edit)).setText("Almrunde");
		ListView ratings = (ListView) info.findViewById(R.id.tour_info_list_view_rating);
		idle();
		touchStar(ratings, 4);
		Spinner qualified = (Spinner) info.findViewById(R.id.tour_info_qualified_spinner);
		assertEquals(3, qualified.getCount()); // not specified and the two put in
		// Index 2 is the last entry, which the saved tour shows to be Schneeschuh.
		qualified.setSelection(2);
		idle();
		edit.performClick();
		Tour saved = new Tour(id);
		assertEquals("Almrunde", saved.getName());
		assertEquals(4, saved.getRatingTechnique());
		assertEquals("Schneeschuh", saved.getQualification().getName());
		assertEquals("Schneeschuh", ((TextView) info.findViewById(R.id.tour_info_qualified_text)).getText().toString());

		// share as GPX: mail chooser with the file
		info.findViewById(R.id.tour_info_button_send_email).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Almrunde", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		File sent = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared file writes coordinates with six decimals.
		assertTrue(new String(Files.readAllBytes(sent.toPath()), "UTF-8").contains("<trkpt lat=\"47.010000\" lon=\"11.000000\"> <ele>620</ele>"));

		// show on map: the drawer host opens the map with the tour
		Tour before = app().getActiveTour();
		info.findViewById(R.id.tour_info_button_map).performClick();
		assertTrue(info.isFinishing());
		startScout(shadowOf(info).getNextStartedActivity());
		// Showing the tour on the map loads it into a new active object, though the id stays the
		// same.
		assertNotSame(before, app().getActiveTour());
		assertEquals(id, app().getActiveTourId());

		// delete from the info's edit mode
		info = Robolectric.buildActivity(ContainerActivity.class, infoIntent).setup().get();
		idle();
		ratings = (ListView) info.findViewById(R.id.tour_info_list_view_rating);
		assertEquals(4, ((RatingBar) ratings.getChildAt(2).findViewById(R.id.tour_info_list_item_rating_stars)).getRating(), 0);
		info.findViewById(R.id.edit_button).performClick();
		info.findViewById(R.id.tour_info_button_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		for (long left : Tour.loadMyTourIds())
			assertNotEquals(id, left);
		// Deleting the active tour also clears the active id to -1.
		assertEquals(-1, app().getActiveTourId());
		assertTrue(info.isFinishing());
	}

	@Test
	public void statisticsComeFromTheGeometry() throws Exception {
		File f = gpx("Steig", "<trkpt lat=\"47.0\" lon=\"11.0\"><ele>700</ele><time>2020-05-01T08:00:00Z</time></trkpt>"
				+ "<trkpt lat=\"47.0\" lon=\"11.01\"/><trkpt lat=\"47.0\" lon=\"11.02\"><ele>650</ele></trkpt>"
				+ "<trkpt lat=\"47.0\" lon=\"11.03\"><ele>760</ele></trkpt>");
		Tour tour = new Tour(Tour.importGpxFile(f.getParent(), f.getName()));
		assertEquals(4, tour.getNumPoints());
		// The second point has no height, so it keeps 700 from the first.
		assertEquals(700, tour.getAltitude(1)); // a point without height keeps the last one
		// Three steps of 0.01 degrees of longitude at latitude 47, each about 758 m, add up to
		// about 2275 m.
		assertEquals(2275, tour.getLength());
		assertEquals(Math.round(tour.getDistance(3)), tour.getLength());
		assertEquals(650, tour.getMinAltitude());
		assertEquals(760, tour.getMaxAltitude());
		// The heights go 700, 700, 650, 760: down 50, then up 110.
		assertEquals("+110 m / -50 m", tour.getAltitudeLocalizedFormatted());
		// The first point's time, as epoch milliseconds.
		assertEquals(1588320000000L, tour.getRecorded().getTime());
	}

	@Test
	public void gpxWithoutTrackIsRefused() throws Exception {
		// An empty segment leaves the track with no points.
		File f = gpx("leer", "");
		startScout(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "application/gpx+xml"));
		assertEquals(main.getString(R.string.gpx_download_error), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, app().getActiveTourId());
	}
}
