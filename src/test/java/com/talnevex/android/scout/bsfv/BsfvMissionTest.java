/*
 * Runs Bsfv missions end to end under Robolectric. Before each test, the JSON data set from the
 * test resources is passed as a file path in the bsfv.data system property. The Bsfv singleton is
 * cleared so that getInstance builds a fresh one, and startDownload(false) runs with an empty
 * MMUsername. Teardown resets ShadowBsfv, ShadowResult and the singleton again. The tests drive
 * real dialogs, fragments and intents of MainActivity, then check question texts, saved Result
 * rows, station flags and the download state.
 */
package com.talnevex.android.scout.bsfv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.MapDownloadService;
import com.talnevex.android.scout.scoutlib.DialogController;
import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** BSFV missions over the engine stand-in's data set (test resource bsfv/data.json). */
@RunWith(RobolectricTestRunner.class)
public class BsfvMissionTest extends ScoutTestSupport {

	@Before
	public void loadMissionData() throws Exception {
		// getResource yields a URL; going through toURI and File gives a plain file-system path,
		// with percent-escapes such as spaces decoded, instead of a URL string.
		System.setProperty("bsfv.data", new File(getClass().getResource("/bsfv/data.json").toURI()).getPath());
		// Without clearing this static field, getInstance would hand back a Bsfv left over from an
		// earlier test instead of building a new one.
		ReflectionHelpers.setStaticField(Bsfv.class, "instance", null);
		Settings.setParameterString("MMUsername", "");
		// Loads the data before any test touches Bsfv, with the empty user name set just above;
		// tests needing a student set one themselves.
		Bsfv.getInstance().startDownload(false);
	}

	/** The engine stand-in's data set and results are left for no other test. */
	@After
	public void clearMissionData() {
		ShadowBsfv.reset();
		ShadowResult.reset();
		ReflectionHelpers.setStaticField(Bsfv.class, "instance", null);
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root itself included,
	 * or null if the tree has none; used to reach a dialog's text field without knowing its id.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		// The instanceof check sits in the loop condition, so a leaf view ends the search without
		// a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Current question text of the fragment tagged Mission, compared after each step of a test.
	 */
	private String question() {
		return ((TextView) fragment("Mission").getView().findViewById(R.id.textViewQuestion)).getText().toString();
	}

	/**
	 * Full flow: choose the first of three students, enter the password, open the first mission of
	 * group 0, answer a text station, take a photo for the next, then return to the first station
	 * through a SetMission intent.
	 */
	@Test
	public void studentLogsInAndAnswersStations() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowMediaPlayer needs a MediaInfo for every data source it is given; a default one for
		// any source keeps playback from failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The stored eula and info_startup answers are set before the activity is built, so those
		// prompts are already settled when it starts.
		app().getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		app().getSharedPreferences("info_startup", 0).edit().putBoolean("do_not_show_again", true).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
		AlertDialog students = null;
		// The student choice is taken to be the shown AlertDialog that has a list view; if several
		// qualify, the last one wins.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null)
				students = (AlertDialog) d;
		ListView names = students.getListView();
		assertEquals(3, names.getCount());
		// Clicking row 0 picks the first student; the password dialog it opens is then the latest
		// dialog.
		names.performItemClick(null, 0, 0);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		find(password.getWindow().getDecorView(), EditText.class).setText("1234");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// Group 0 holds two missions. Clicking the first child starts an activity whose intent is
		// handed back to MainActivity through newIntent, which then shows the mission's first
		// question.
		ExpandableListView missions = (ExpandableListView) fragment("MissionOverview").getView().findViewById(R.id.mission_list);
		ExpandableListAdapter adapter = missions.getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(0));
		adapter.getChildView(0, 0, false, null, missions).performClick();
		controller.newIntent(shadowOf(main).getNextStartedActivity());
		idle();
		assertEquals("Wie alt ist die Eiche?", question());

		View mission = fragment("Mission").getView();
		((EditText) mission.findViewById(R.id.editTextResult)).setText("120 Jahre");
		// The typed answer is already stored before the next button is pressed, since the row is
		// read back right after setText.
		assertEquals("120 Jahre", new Result(Result.getResult(100, 1000)).getText());
		mission.findViewById(R.id.buttonRight).performClick();
		assertEquals("Fotografiere die Quelle", question());

		// The extra button of the photo station requests ACTION_IMAGE_CAPTURE for a result.
		// Answering RESULT_OK with an empty intent makes the app store a .jpg path with score
		// RESULT_C.
		mission.findViewById(R.id.buttonExtra).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		Result photo = new Result(Result.getResult(100, 1001));
		assertTrue(photo.getData().endsWith(".jpg"));
		assertEquals(Result.RESULT_C, photo.getScore());

		// The SetMission intent carries the first station's POI id, and the first question comes
		// back, so a POI id selects the station it belongs to.
		long firstPoi = Bsfv.getInstance().getStationById(1000).getPoiId();
		controller.newIntent(new Intent("com.talnevex.android.scout.talnevex.SetMission").putExtra("com.talnevex.android.scout.PoiId", firstPoi));
		idle();
		assertEquals("Wie alt ist die Eiche?", question());
	}

	/** A station opens once the one before it has a result; a result completes it; a reload keeps the stations. */
	@Test
	public void stationUnlocksAfterPreviousIsAnswered() {
		Settings.setParameterString("MMUsername", "ben");
		Bsfv bsfv = Bsfv.getInstance();
		bsfv.reload();
		// After a reload with a user set, the first station is flagged as open and the second is
		// not, until the first has a result.
		Station first = bsfv.stations.get(0), second = bsfv.stations.get(1);
		assertTrue(first.isFlagged());
		assertFalse(second.isFlagged());
		// Result(-1) starts a new row; it is tied to student 101 and the first station, then saved
		// so that the next reload sees it.
		Result result = new Result(-1);
		result.setStudentId(101);
		result.setStationId(first.getId());
		result.setText("120");
		result.save();
		bsfv.reload();
		// assertSame shows that reload keeps the same Station objects rather than building new
		// ones, so references held elsewhere stay current.
		assertSame(first, bsfv.stations.get(0));
		assertTrue(first.isHighlighted());
		assertTrue(second.isFlagged());
		// Once answered, the station's POI category equals mission 10's category plus 6.
		assertEquals(new Mission(10).getCategory() + 6, new Poi(first.getPoiId()).getCategory());
	}

	/** First start of the BSFV edition: login, data download (the map step fails here), OK goes on to the student's missions. */
	@Test
	public void loginDownloadsDataAndOkShowsTheMissions() throws InterruptedException {
		ShadowBsfv.reset(); // nothing downloaded yet
		startScout(null);
		ReflectionHelpers.callInstanceMethod(main, "startBsfvStartup"); // as the edition's start does
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.bsfvUsername)).setText("anna");
		((EditText) login.findViewById(R.id.bsfvPassword)).setText("geheim");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog left after login stays open while the data loads; its OK is pressed only once
		// the state has reached 1003.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Other services are started too, so intents are skipped until one carries the Latitude
		// extra; if the queue runs empty first, download becomes null and the test fails.
		Intent download = shadowOf(app()).getNextStartedService();
		while (!download.hasExtra("com.talnevex.android.scout.Latitude"))
			download = shadowOf(app()).getNextStartedService();
		// Both latitudes, 48.1 and 48.11, come from the data set and must match exactly (delta 0).
		assertArrayEquals(new double[] { 48.1, 48.11 }, download.getDoubleArrayExtra("com.talnevex.android.scout.Latitude"), 0);
		Robolectric.buildService(MapDownloadService.class, download).create().startCommand(0, 1);
		// Polls at most 100 times 20 ms, about two seconds, while the state stays at 3, draining
		// the main looper each time so posted callbacks run.
		for (int i = 0; i < 100 && Bsfv.getInstance().getDownloadState() == 3; i++) {
			Thread.sleep(20); // the engine answers from its download thread
			idle();
		}
		assertEquals(1003, Bsfv.getInstance().getDownloadState());
		idle();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(fragment("MissionOverview").isVisible());
	}

	/** Logging out from the student choice, with the map open behind it. */
	@Test
	public void logoutOverTheMap() {
		startScout(null);
		ReflectionHelpers.callInstanceMethod(main, "startBsfvStartup");
		ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The last row of the student list is the logout entry; clicking it ends in the
		// logout-successful toast.
		names.performItemClick(null, names.getCount() - 1, 0);
		idle();
		assertEquals(main.getString(R.string.toast_bsfv_logout_successful_text), ShadowToast.getTextOfLatestToast());
	}
}
