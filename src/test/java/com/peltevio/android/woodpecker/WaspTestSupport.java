package com.peltevio.android.woodpecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Stakeholder;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Brand;
import com.peltevio.android.woodpecker.enums.DiameterClass;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Quality;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.shadows.MediaScannerProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import servers.WaspServer;

/** Common set-up of the WASP tests: the server stand-in, the app's server settings, a Wi-Fi network, and the user's steps. */
public abstract class WaspTestSupport {

	/**
	 * Set only by startServer. It stays null in tests without a server, and stopServer allows for
	 * that.
	 */
	protected WaspServer server;

	protected Application context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Starts the server on a free port (or the given one) and points the settings at it, as a user would. */
	protected WaspServer startServer(int port, String appmode) throws Exception {
		// Port 0 takes a free port, and getPort reports the one in use.
		server = new WaspServer(port);
		// Users are keyed as "name:password", matching the username and password stored below.
		server.users.put("anna:geheim", new JSONObject().put("id", 7).put("name", "Anna Förster").put("shortname", "AF")
				.put("rolename", "Händler").put("orgId", 42));
		// The port is stored as a string. The expiry date lies far ahead, so the app's date never
		// expires.
		prefs().edit().putString("pref_server_url_key", "127.0.0.1").putString("pref_server_port_key", "" + server.getPort())
				.putString("pref_username_key", "anna").putString("pref_password_key", "geheim")
				.putBoolean("pref_ssl_encrypted", false).putString("pref_appmode_key", appmode)
				.putString("pref_expiredate_key", "2100-01-01").commit();
		// The app finds a connected Wi-Fi network.
		network(ConnectivityManager.TYPE_WIFI);
		return server;
	}

	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms, about 10 s, before the test fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Gives the background threads time before the looper runs again.
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** The launcher as the user starts it, in the given app mode. */
	protected MainActivity home(String appmode) {
		// The mode and expiry are stored before the activity is built, so it starts in that mode.
		prefs().edit().putString("pref_appmode_key", appmode).putString("pref_expiredate_key", "2100-01-01").commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Builds the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with the component actually started, not with a wrong cast.
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		// Built from the app's own intent, so its extras arrive.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A pile as the database holds it: pile, its wood and its position. */
	protected static Woodpile pile(String lot, Species species, Orientation orientation) {
		// The creator is user 7, the same as the server's user.
		Woodpile pile = new Woodpile(new Stakeholder(7, "Anna Förster", "AF", "Händler", 0, "", ""));
		pile.setLotNumber(lot);
		pile.setListNumber("B1");
		// Every pile gets pile id 12.
		pile.setPileId(12);
		Repository.create(pile);
		Wood wood = new Wood();
		wood.setWoodpile(pile);
		wood.setSpecies(species);
		wood.setBrand(Brand.ST);
		wood.setQuality(Quality.B);
		wood.setDiameterClass(DiameterClass.values()[0]);
		Repository.create(wood);
		GeoPoint point = new GeoPoint();
		// The position is linked by the pile's id, which exists only after the pile is created.
		point.setWoodpile_id(pile.getId());
		point.setLat(47.5);
		point.setLon(10.25);
		point.setOrientation(orientation);
		Repository.create(point);
		// Read back so the caller gets the pile as stored.
		return Repository.getWoodpile(pile.getId());
	}

	/** Checks the given rows of a list and clicks an item of the contextual action bar that this opens. */
	protected static void cab(ListView list, int itemId, int... rows) {
		for (int row : rows) {
			list.setItemChecked(row, true);
		}
		// Checking a row opens the list's action mode, which is kept in the private field
		// mChoiceActionMode.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		MenuItem item = mode.getMenu().findItem(itemId);
		// Dispatches the item with flags 0, as a tap on it would.
		ReflectionHelpers.callInstanceMethod(mode.getMenu(), "performItemAction",
				ReflectionHelpers.ClassParameter.from(MenuItem.class, item), ReflectionHelpers.ClassParameter.from(int.class, 0));
	}

	/** The next start of the given service the app asked for, or null (starts of other services are passed over). */
	protected static Intent nextStartedService(Class<?> type) {
		Intent intent;
		// Started services of other types are taken off the queue and dropped. An empty queue
		// gives null.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** Waits for the app to start the service, runs it as Android would, and delivers what it broadcasts. */
	protected static void runStartedService(Class<? extends IntentService> type) throws Exception {
		final Intent[] started = new Intent[1];
		// The lambda can only store into the array, not into a local variable.
		await(() -> (started[0] = nextStartedService(type)) != null);
		Intent intent = started[0];
		IntentService service = Robolectric.buildIntentService(type, intent).create().get();
		// Runs the work on the test thread. The idle then delivers the toasts and broadcasts it
		// posted.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a JPEG to the given file, as the camera app would. */
	protected static void photo(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// A 200 × 150 JPEG at quality 90 gives a non-empty file, which the upload's size check
		// needs.
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Answers the open dialog with its positive button. */
	protected static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each test opens the app's database anew, as the app does at its start, on mounted storage as a device has it. */
	@Before
	public void freshDatabase() {
		// Mounted storage gives the app its image directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the media scanner provider under the MediaStore authority.
		Robolectric.setupContentProvider(MediaScannerProvider.class, MediaStore.AUTHORITY);
		// Clearing the static helper makes the Repository open a new database in this test's
		// application.
		ReflectionHelpers.setStaticField(Repository.class, "databaseHelper", null);
	}

	@After
	public void stopServer() {
		// Only tests that called startServer have a server to stop.
		if (server != null) {
			server.stop();
		}
	}
}
