package com.talnevex.android.scout.scoutlib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.ShadowAndroidGpsDevice;
import com.talnevex.android.scout.core.ShadowGpsTacho;
import com.talnevex.android.scout.core.ShadowPoi;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Scout with the location permission granted; fixes enter as the device's GPS provider delivers them. */
public abstract class GpsTestSupport extends ScoutTestSupport {

	/** Fixes come ten seconds apart, so the speed filter lets the tests' moves of up to 111 m through. */
	private static long fixTime = System.currentTimeMillis();

	/**
	 * Runs before each test, so every test starts with the location permission and with empty
	 * shadow state.
	 */
	@Before
	public void startClean() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Robolectric calls no @Resetter of configured shadows: the engine stand-ins start empty here
		ShadowGpsTacho.resetEngine();
		ShadowAndroidGpsDevice.reset();
		ShadowPoi.reset();
		ShadowMapActivity.reset();
	}

	/**
	 * Sends one fix through the LocationManager shadow. Its altitude of 800 m and accuracy of 5 m
	 * are what the tests read back.
	 */
	protected static void fix(double lat, double lon, float speed) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAltitude(800);
		loc.setAccuracy(5);
		loc.setSpeed(speed);
		// The time is static and only grows, so fix times never go back, even across tests.
		loc.setTime(fixTime += 10000);
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(loc);
		// The fix is handled on the main looper, so the assertions only see it after this.
		idle();
	}

	/**
	 * Shown text of a TextView under the root, or an empty string if the view has none.
	 */
	protected static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
