/*
 * Exercises the map catalog and downloads against a local MicroMapServer that serves a temporary
 * folder holding a version file, a zipped repository XML, one map file and a zipped base map. One
 * test installs the base map on first start, browses the catalog tree from settings and downloads
 * a map. Another checks how repository and base map versions trigger downloads and where a base
 * map update is stored. The third parses the repository directly and checks the tree and update
 * detection. Work done by services runs on other threads, so await polls a condition before
 * draining the main looper.
 */
package com.talnevex.android.scout.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.DownloadFragment;
import com.talnevex.android.scout.scoutlib.MicroMapTreeActivity;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.SettingsFragment2;
import com.talnevex.android.scout.scoutlib.StringResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import servers.MicroMapServer;

/** The MicroMap catalog from the server stand-in, base map and map downloads, updates; the catalog rules. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends ScoutTestSupport {

	/**
	 * Repository with two maps: one with region, tile and bounding box, one whose region has an
	 * empty state. The root attributes give the map download location and the credentials, which
	 * match those the server is built with in setUp.
	 */
	static final String XML = "<Maps osm=\"http://127.0.0.1:8091/micromap/maps\" user=\"scout\" password=\"geheim\">"
			+ "<MicroMap name=\"UpperBavaria\"><File name=\"OSM_20240301_UpperBavaria.ebmd\" bytes=\"2097152\" updated=\"2024-03-01\"/>"
			+ "<Region continent=\"Europe\" subcontinent=\"\" country=\"Germany\" state=\"Oberbayern\"/><Tile lat=\"47\" lon=\"11\"/>"
			+ "<BoundingBox><UpperLeft x=\"10.5\" y=\"48.5\"/><LowerRight x=\"12.5\" y=\"47.5\"/></BoundingBox></MicroMap>"
			+ "<MicroMap name=\"SouthTyrol\"><File name=\"OSM_20240301_SouthTyrol.ebmd\" bytes=\"10\" updated=\"2024-03-01\"/>"
			+ "<Region continent=\"Europe\" subcontinent=\"\" country=\"Italy\" state=\"\"/></MicroMap></Maps>";
	/**
	 * Base map archive entries; names ending in / are directory entries, and the last,
	 * version.txt, is the only one given content.
	 */
	static final String[] BASEMAP = { "sdk.properties", "OSM_World_Overview.smd", "OSM_World_Overview_RoadCity.smd",
			"OSM_World_ShoreLine.smd", "themes/", "themes/osm.cfg", "themes/osm-terrain.cfg", "themes/osm-outdoor.cfg",
			"themes/osm-blackwhite.cfg", "resources/", "resources/svg/", "resources/svg/amusement_park.svg", "resources/svg/poi/",
			"resources/svg/poi/supermarket", "resources/svg/poi/petrol", "resources/svg/poi/food", "resources/svg/poi/bank", "version.txt" };

	/**
	 * A fresh folder per test, used as the server's root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	MicroMapServer server;

	/**
	 * Parent folders are created first so nested paths such as maps/OSM_UpperBavaria.ebmd can be
	 * written.
	 */
	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * names and texts are paired by index and must be the same length; each text is written as
	 * UTF-8.
	 */
	static void zip(File file, String[] names, String[] texts) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(texts[i].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
	}

	@Before
	public void setUp() throws IOException {
		RegionsTest.wifi();
		File root = folder.getRoot();
		// The server offers repository version 2.0 and base map 1.1; the second test installs base
		// map 1.0 locally, so 1.1 counts as newer.
		write(new File(root, "version.txt"), "MicroMap-XML-Repository 2.0\nOSMBasemap 1.1\n");
		zip(new File(root, "MicroMapRepository.zip"), new String[] { "MicroMapRepository.xml" }, new String[] { XML });
		write(new File(root, "maps/OSM_UpperBavaria.ebmd"), "MAPDATA-UPPER");
		// Every base map entry is empty except version.txt, the last, which reads 1.0.
		String[] texts = new String[BASEMAP.length];
		java.util.Arrays.fill(texts, "");
		texts[texts.length - 1] = "1.0";
		zip(new File(root, "basemap.zip"), BASEMAP, texts);
		// Port 8091 and the /micromap/ prefix match the location in the XML; map files are served
		// from the maps subfolder, checked against the same user and password.
		server = new MicroMapServer(8091, "/micromap/", root, "maps", "scout", "geheim");
	}

	@After
	public void tearDown() {
		// Stopping the server frees the port for the next test.
		server.stop();
	}

	/**
	 * Polls at most 500 times 20 ms, about ten seconds, then asserts the condition and drains the
	 * main looper so work posted back by worker threads is handled.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
		idle();
	}

	/**
	 * Returns a showing dialog whose message equals the given string resource, or null if there is
	 * none, so a following getButton call fails the test.
	 */
	static AlertDialog dialogSaying(int text) {
		String message = RuntimeEnvironment.getApplication().getString(text);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView view = dialog.findViewById(android.R.id.message);
			if (dialog.isShowing() && view != null && message.contentEquals(view.getText()))
				return (AlertDialog) dialog;
		}
		return null;
	}

	/**
	 * Creates and starts MapDownloadService with the intent, then waits until it stops itself,
	 * which marks the end of its work.
	 */
	static void runService(Intent intent) throws InterruptedException {
		final ServiceController<MapDownloadService> service = Robolectric.buildService(MapDownloadService.class, intent).create()
				.startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void basemapCatalogAndMapInstalledFromServer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("info_startup", 0).edit().putBoolean("do_not_show_again", true).commit();
		startScout(null);
		MicroMapRepository catalog = app().getMicroMapManager();
		// With no base map present, the start shows the no-basemap prompt; confirming it sends the
		// base map download that runService then carries out.
		dialogSaying(StringResources.dialog_no_basemap_on_sdcard_text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		runService(RegionsTest.downloadService());
		assertTrue(catalog.isDataComplete());
		// After unpacking, the base map archive no longer exists in the map folder.
		assertFalse(new File(app().getPaths().getMapDir(), "basemap.zip").exists());

		map().onOptionsItemSelected(new RoboMenuItem(ResourceIds2.action_settings));
		ContainerActivity settings = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		SettingsFragment2 prefs = (SettingsFragment2) settings.getSupportFragmentManager().findFragmentById(ResourceIds2.flContent);
		Preference street = prefs.findPreference("settings_my_regions_street");
		street.getOnPreferenceClickListener().onPreferenceClick(street);
		idle();
		DownloadFragment regions = (DownloadFragment) settings.getSupportFragmentManager().findFragmentByTag("DOWNLOAD_FRAGMENT");
		// The catalog loads on another thread; once it is loaded and no longer updating, the
		// repository zip must have been requested.
		await(() -> catalog.isDataLoaded() && !catalog.isUpdating());
		assertTrue(server.requests.contains("/micromap/MicroMapRepository.zip"));

		// the catalog tree: World > Europe > Germany > Upper Bavaria
		ListView list = regions.getListView();
		// Row 0 of the regions list opens the tree. Each screen is built from the intent the
		// previous click started, and the search for the wanted key begins at row 1.
		shadowOf(list).performItemClick(0);
		MicroMapTreeActivity tree = null;
		Intent open = shadowOf(settings).getNextStartedActivity();
		for (String name : new String[] { "Europe", "Germany", "UpperBavaria" }) {
			tree = Robolectric.buildActivity(MicroMapTreeActivity.class, open).setup().get();
			ListView rows = tree.getListView();
			int row = 1;
			while (!name.equals(((MapCatalogItem) rows.getItemAtPosition(row)).getKey()))
				row++;
			shadowOf(rows).performItemClick(row);
			open = shadowOf(tree).getNextStartedActivity();
		}
		// This confirmation is a platform AlertDialog, not the support class used elsewhere.
		android.app.AlertDialog download = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		runService(RegionsTest.downloadService());
		// The served map is saved under the catalog id, without the server's date part.
		assertEquals("MAPDATA-UPPER", new String(Files.readAllBytes(new File(app().getPaths().getMapDir(), "OSM_UpperBavaria.ebmd").toPath()),
				StandardCharsets.UTF_8));
		// After onResume refreshes the list, row 1 shows the installed map by its region's state
		// name.
		regions.onResume();
		assertEquals("Oberbayern", ((MapCatalogItem) regions.getListView().getItemAtPosition(1)).getDisplayName());
	}

	@Test
	public void versionsComparedAsNumbersAndBasemapUpdateKeptForNextStart() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		// Only base map 1.0 is installed, with an empty file for every other entry, so the version
		// alone decides whether an update is offered.
		for (String name : BASEMAP)
			if (!name.endsWith("/"))
				write(new File(app().getPaths().getMapDir(), name), name.equals("version.txt") ? "1.0" : "");
		startScout(null);
		MicroMapRepository catalog = app().getMicroMapManager();
		// The first check fetches the repository zip once; the second sees the same repository
		// version and does not fetch it again.
		assertTrue(catalog.checkForUpdates());
		assertTrue(catalog.checkForUpdates()); // same repository version: not loaded again, the newer base map is offered
		assertEquals(1, java.util.Collections.frequency(server.requests, "/micromap/MicroMapRepository.zip"));
		idle();
		// Confirming the update downloads the base map into the update folder rather than the map
		// folder, and the archive is removed after unpacking.
		dialogSaying(StringResources.dialog_basemap_update_text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		runService(RegionsTest.downloadService());
		assertTrue(catalog.isDownloadComplete());
		assertTrue(new File(app().getPaths().getUpdateDir(), "themes/osm.cfg").exists());
		assertFalse(new File(app().getPaths().getUpdateDir(), "basemap.zip").exists());

		// Raising the repository version to 10.0 forces a new fetch. 10.0 is above 2.0 only as a
		// number, since as text "10.0" sorts before "2.0".
		write(new File(folder.getRoot(), "version.txt"), "MicroMap-XML-Repository 10.0\nOSMBasemap 1.2\n");
		assertTrue(catalog.checkForUpdates());
		assertEquals(2, java.util.Collections.frequency(server.requests, "/micromap/MicroMapRepository.zip"));
	}

	@Test
	public void repositoryParsedIntoTreeAndInstalledMapsCompared() throws Exception {
		// Uses MicroMapRepository alone, with its own data folder holding the zipped XML, empty
		// base map files and one older installed map.
		File dir = folder.newFolder("data");
		java.nio.file.Files.copy(new File(folder.getRoot(), "MicroMapRepository.zip").toPath(), new File(dir, "MicroMapRepository.zip").toPath());
		for (String name : BASEMAP)
			if (!name.endsWith("/"))
				write(new File(dir, name), "");
		write(new File(dir, "OSM_UpperBavaria.ebmd"), "old");
		// Backdating the installed file makes it older than the catalog entry, which
		// isUpdateAvailable later reports.
		new File(dir, "OSM_UpperBavaria.ebmd").setLastModified(new java.util.GregorianCalendar(2023, 0, 1).getTimeInMillis());
		MicroMapRepository repository = new MicroMapRepository();
		repository.setDataDir(dir.getPath());
		// Unpacks the XML from the zip into the folder, so that parseRepositoryXml can read it.
		assertTrue(repository.installArchive(dir.getPath(), "MicroMapRepository.xml", "MicroMapRepository.zip", false));
		assertTrue(repository.parseRepositoryXml());
		assertEquals("http://127.0.0.1:8091/micromap/maps", repository.getOsmUrl());
		assertEquals("scout", repository.getUser());
		MapCatalogItem europe = repository.getWorld().findChild("Europe");
		MapCatalogItem upper = europe.findChild("Germany").getChildren().get(0);
		assertEquals("OSM_UpperBavaria.ebmd", upper.getId()); // the server's date part is dropped
		assertEquals("Oberbayern", upper.getDisplayName());
		assertEquals(2097152, upper.getDownloadSize());
		// 2097152 bytes is 2 × 1024 × 1024, shown as "2.00 MB.".
		assertEquals("2.00 MB.", repository.formatSize(upper));
		// Taking the min and max keeps the checks independent of which edge holds the larger
		// value.
		android.graphics.RectF bounds = upper.getBounds();
		assertEquals(47f, Math.min(bounds.top, bounds.bottom), 0f);
		assertEquals(12.5f, Math.max(bounds.left, bounds.right), 0f);
		assertEquals("OSM_SouthTyrol.ebmd", europe.findChild("SouthTyrol").getId()); // no state: the map sits below its continent
		// One entry, although the catalog lists two maps.
		assertEquals(1, repository.getEntries().size());
		assertTrue(upper.isSelected());
		assertTrue(upper.isUpdateAvailable()); // the installed file is older than the catalog's
	}
}
