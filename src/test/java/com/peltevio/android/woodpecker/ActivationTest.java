/*
 * Robolectric tests of MainActivity's launch path. With no stored app mode the activation form
 * shows. A code sent to a local test server stores mode and expiry in preferences and restarts
 * into the mode's home layout. An unknown or expired code leaves the form up with a toast, and a
 * stored mode past its expiry is cleared at launch.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prirenix.android.woodlib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activation from the launcher, and the time bomb. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends WaspTestSupport {

	/**
	 * Starts MainActivity as the launcher would, with ACTION_MAIN and CATEGORY_LAUNCHER; setup
	 * runs it through create, start and resume so that views can be queried.
	 */
	private MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void launcherWithoutAppmodeShowsActivation() {
		MainActivity activity = launch();
		assertNotNull(activity.findViewById(R.id.requestCodeEditText));
		assertNotNull(activity.findViewById(R.id.btnRequestCodeForAppmode));
		// A home-screen button is absent while the activation form shows.
		assertNull(activity.findViewById(R.id.btnNewPile));
	}

	@Test
	public void activationCodeSetsModeAndHomeLayout() throws Exception {
		startServer(8080, "");
		// The test server answers the code WS-1 with a config code and an expiry far in the
		// future.
		server.configs.put("WS-1", new JSONObject().put("configcode", "beetscout").put("expiredate", "2100-12-31"));
		final MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.requestCodeEditText)).setText("WS-1");
		((EditText) activity.findViewById(R.id.alternativeAppmodeServer)).setText("127.0.0.1");
		activity.findViewById(R.id.btnRequestCodeForAppmode).performClick();
		// The request runs asynchronously, so the test polls until the activity finishes before
		// reading preferences.
		await(() -> activity.isFinishing());
		assertEquals("beetscout", prefs().getString("pref_appmode_key", ""));
		assertEquals("2100-12-31", prefs().getString("pref_expiredate_key", ""));
		// The activity finishes and starts itself again; running that intent now shows the beet
		// pile button of the stored mode.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertNotNull(home.findViewById(R.id.btnBeetPileList));
	}

	@Test
	public void unknownCodeKeepsActivation() throws Exception {
		startServer(8080, "");
		final MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.requestCodeEditText)).setText("FALSCH");
		((EditText) activity.findViewById(R.id.alternativeAppmodeServer)).setText("127.0.0.1");
		activity.findViewById(R.id.btnRequestCodeForAppmode).performClick();
		await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
				&& org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Aktivierungscode ungültig"));
		// No config is registered for this code, so the activity stays open.
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void expiredCodeIsRefused() throws Exception {
		startServer(8080, "");
		server.configs.put("ALT-1", new JSONObject().put("configcode", "woodscout").put("expiredate", "2001-01-01"));
		final MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.requestCodeEditText)).setText("ALT-1");
		((EditText) activity.findViewById(R.id.alternativeAppmodeServer)).setText("127.0.0.1");
		activity.findViewById(R.id.btnRequestCodeForAppmode).performClick();
		await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
				&& org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("am 2001-01-01 abgelaufen"));
		// The expired code leaves the mode key stored as an empty string rather than absent, since
		// the null default is not returned.
		assertEquals("", prefs().getString("pref_appmode_key", null));
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void expiredModeFallsBackToActivation() {
		prefs().edit().putString("pref_appmode_key", "woodscout").putString("pref_expiredate_key", "2001-01-01").commit();
		MainActivity activity = launch();
		assertEquals("", prefs().getString("pref_appmode_key", null));
		// Launching with an expiry in the past clears the mode and rewrites the expiry before the
		// activation form shows.
		assertEquals("2100-01-01", prefs().getString("pref_expiredate_key", null));
		assertNotNull(activity.findViewById(R.id.requestCodeEditText));
	}
}
