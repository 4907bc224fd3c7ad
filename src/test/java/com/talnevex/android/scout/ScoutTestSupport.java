package com.talnevex.android.scout;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnevex.android.scout.scoutlib.MainActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.MapActivity;
import com.talnevex.android.scout.scoutlib.R;
import com.talnevex.android.scout.wasp.WaspManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** Common start of the Scout tests: the drawer host as the splash starts it; the refused licence's dialog stays over it. */
public abstract class ScoutTestSupport {

	protected MainActivity main;

	protected MainApplication app() {
		return MainApplication.getInstance();
	}

	protected MainActivity startScout(Intent intent) {
		if (intent == null) {
			intent = new Intent(MainApplication.getInstance(), MainActivity.class);
		}
		WaspManager.getInstance().applyAppMode(app()); // a fresh process: the WASP mode as stored, not left from another test
		// the device's media system plays the app's sounds (Robolectric's MediaPlayer knows only registered media)
		for (int sound : new int[] { R.raw.ontrack, R.raw.offtrack }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + sound),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	protected Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected MapActivity map() {
		return (MapActivity) fragment("MAP_FRAGMENT");
	}
}
