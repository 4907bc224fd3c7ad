package com.peltevio.android.woodpecker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import android.app.Activity;
import android.content.Intent;

import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.shadows.MediaScannerProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import servers.WaspServer;

/** Common set-up of the WASP tests: the server stand-in, the app's server settings and a Wi-Fi network. */
public abstract class WaspTestSupport {

	protected WaspServer server;

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Starts the server on a free port (or the given one) and points the settings at it, as a user would. */
	protected WaspServer startServer(int port, String appmode) throws Exception {
		server = new WaspServer(port);
		server.users.put("anna:geheim", new JSONObject().put("id", 7).put("name", "Anna Förster").put("shortname", "AF")
				.put("rolename", "Händler").put("orgId", 42));
		prefs().edit().putString("pref_server_url_key", "127.0.0.1").putString("pref_server_port_key", "" + server.getPort())
				.putString("pref_username_key", "anna").putString("pref_password_key", "geheim")
				.putBoolean("pref_ssl_encrypted", false).putString("pref_appmode_key", appmode)
				.putString("pref_expiredate_key", "2100-01-01").commit();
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
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** The launcher as the user starts it, in the given app mode. */
	protected MainActivity home(String appmode) {
		prefs().edit().putString("pref_appmode_key", appmode).putString("pref_expiredate_key", "2100-01-01").commit();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Builds the activity that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Each test opens the app's database anew, as the app does at its start, on mounted storage as a device has it. */
	@Before
	public void freshDatabase() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScannerProvider.class, MediaStore.AUTHORITY);
		ReflectionHelpers.setStaticField(Repository.class, "databaseHelper", null);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}
}
