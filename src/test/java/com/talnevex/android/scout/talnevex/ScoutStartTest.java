/*
 * Starts the app as the system would and checks which activity each entry point reaches.
 * startResolved resolves an intent through the manifest and asserts that it lands on the shared
 * MainActivity, following an alias to its target. It then builds that activity with the same
 * intent. From the launcher splash, the map appears together with the expiry dialog; Cancel in the
 * exit confirmation keeps the app, while the positive button of the access dialog finishes it.
 * From the pile app's home, with driver mode and a future expiry stored, the map opens in WASP
 * driver mode.
 */
package com.talnevex.android.scout.talnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.peltevio.android.woodpecker.MainActivity;
import com.prirenix.android.woodlib.R;
import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.StringResources;
import com.talnevex.android.scout.wasp.WaspManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The Scout start from its launcher, and the map opened from the pile apps. */
@RunWith(RobolectricTestRunner.class)
public class ScoutStartTest {

	/** Builds the activity that the intent resolves to in the manifest (an alias gives its target). */
	private static com.talnevex.android.scout.scoutlib.MainActivity startResolved(Intent intent) {
		// Flags 0 means a plain resolution; a null result here would end the test with an
		// exception.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		// An alias entry names its real activity in targetActivity; a normal entry has it null and
		// uses name.
		assertEquals(com.talnevex.android.scout.scoutlib.MainActivity.class.getName(), info.targetActivity != null ? info.targetActivity : info.name);
		// Builds the activity with the original intent, so its action and extras arrive as they
		// would on a real start.
		return Robolectric.buildActivity(com.talnevex.android.scout.scoutlib.MainActivity.class, intent).setup().get();
	}

	@Test
	public void splashLeadsToMapBehindRefusedLicence() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Moves the clock 2 s so the splash's delayed work runs and starts the next activity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		com.talnevex.android.scout.scoutlib.MainActivity main = startResolved(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT") instanceof MapActivity);
		// No expiry date is stored in this test, so the expired-licence text is expected among the
		// shown dialogs.
		String expired = main.getString(StringResources.dialog_expire_date_text);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& expired.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
		AlertDialog noAccess = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(noAccess.isShowing());
		// drawer -> tacho, recording -> "Beenden": the map's exit confirmation; Cancel keeps the app
		main.onNavigationItemSelected(new RoboMenuItem(com.talnevex.android.scout.scoutlib.R.id.tacho));
		ShadowLooper.idleMainLooper();
		// The bottom split button opens recording in the tacho screen; "Beenden" then asks for
		// confirmation.
		main.findViewById(com.talnevex.android.scout.scoutlib.R.id.menuSplitBottom).performClick();
		main.getSupportFragmentManager().findFragmentByTag("TACHO_FRAGMENT").onOptionsItemSelected(new RoboMenuItem(com.talnevex.android.scout.scoutlib.R.id.beenden));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		// Confirming the access dialog is what closes the app.
		noAccess.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mapButtonOfPileAppOpensScoutMapInWaspMode() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_appmode_key", "fahrerapp").putString("pref_expiredate_key", "2100-01-01").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnTalneVex).performClick();
		Intent mapIntent = shadowOf(home).getNextStartedActivity();
		// The pile app names MapActivity, which startResolved expects the manifest to resolve to
		// MainActivity.
		assertEquals("com.talnevex.android.scout.scoutlib.MapActivity", mapIntent.getComponent().getClassName());
		com.talnevex.android.scout.scoutlib.MainActivity main = startResolved(mapIntent);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT"));
		assertTrue(WaspManager.getInstance().isDriverMode());
	}
}
