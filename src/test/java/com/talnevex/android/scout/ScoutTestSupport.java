package com.talnevex.android.scout;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.wasp.WaspManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Common start of the Scout tests: the drawer host as the splash starts it; the refused licence's and the expiry dialog stay over it. */
public abstract class ScoutTestSupport {

	protected MainActivity main;

	protected MainApplication app() {
		return MainApplication.getInstance();
	}

	/**
	 * With no intent given, MainActivity is started plainly.
	 */
	protected MainActivity startScout(Intent intent) {
		if (intent == null) {
			intent = new Intent(MainApplication.getInstance(), MainActivity.class);
		}
		// Applied before the build so the activity sees the stored mode.
		WaspManager.getInstance().applyAppMode(app()); // a fresh process: the WASP mode as stored, not left from another test
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		// Runs the main looper's tasks that fall due within 1 s.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	protected Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected MapActivity map() {
		// The map is the fragment under the tag "MAP_FRAGMENT".
		return (MapActivity) fragment("MAP_FRAGMENT");
	}
}
