// Stand-in for the Scout native engine (libscout), map: renders nothing and keeps only the camera
// centre that FlyTo, FlyToBounds and showing a tour set, and the modes set; without a drawn map no
// screen position hits a place, POI or member, no render is pending, and navigation (routing) cannot start.
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.core.Tour;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.scoutlib.MapActivity", isInAndroidSdk = false)
public class ShadowMapActivity {

	static float[] camera = null; // longitude, latitude
	public static final Map<Integer, Integer> modes = new HashMap<Integer, Integer>();

	@Resetter
	public static void reset() {
		camera = null;
		modes.clear();
	}

	@Implementation
	protected static void nativeAddPoiCategoryTextureFilename(int id, String fileName) {
	}

	@Implementation
	protected static void nativeEndTouch(int id, float x, float y) {
	}

	@Implementation
	protected static synchronized void nativeFlyTo(float longitude, float latitude, float animationTime, int sender) {
		camera = new float[] { longitude, latitude };
	}

	@Implementation
	protected static void nativeFlyToBounds(float latitude_1, float longitude_1, float latitude_2, float longitude_2, int sender) {
		nativeFlyTo((longitude_1 + longitude_2) / 2, (latitude_1 + latitude_2) / 2, 0, sender);
	}

	@Implementation
	protected static synchronized boolean nativeGetCameraGeoPosition(float[] array) {
		if (camera == null)
			return false;
		array[0] = camera[0];
		array[1] = camera[1];
		return true;
	}

	@Implementation
	protected static boolean nativeGetGeoPositionFromScreenCoordinates(float[] coordinates, float screen_x, float screen_y) {
		return false;
	}

	@Implementation
	protected static String nativeGetMembersAtPosition(float x, float y) {
		return "";
	}

	@Implementation
	protected static long[] nativeGetPoisAtPosition(float x, float y) {
		return new long[0];
	}

	@Implementation
	protected static void nativeGroupMemberSelected(String memberId) {
	}

	@Implementation
	protected static void nativeMoveTouch(int pointerID, float x, float y) {
	}

	@Implementation
	protected static void nativeSetColor(int target, float r, float g, float b, float a) {
	}

	@Implementation
	protected static void nativeSetDeviceResolution(int widthPixels, int heightPixels, float xdpi, float ydpi, float density) {
	}

	@Implementation
	protected static int nativeSetMode(int what, int value) {
		modes.put(what, value);
		return 0;
	}

	@Implementation
	protected static void nativeSetNativeResourcePath(String path) {
	}

	@Implementation
	protected static void nativeSetPoiVisible(long id, boolean visible) {
	}

	@Implementation
	protected static void nativeSetSize(int target, float size) {
	}

	@Implementation
	protected static void nativeSetVector(int target, float x, float y, float z) {
	}

	@Implementation
	protected static void nativeShowPoiOnMap(long poiId, boolean showOnMap, boolean northUp, float zoomLevel) {
	}

	@Implementation
	protected static void nativeShowTourOnMap(long tourId, boolean showOnMap) {
		if (!showOnMap)
			return;
		Tour tour = new Tour(tourId);
		double[] lat = tour.getLatitudes(), lng = tour.getLongitudes();
		if (lat == null || lat.length == 0)
			return;
		double n = lat[0], s = lat[0], e = lng[0], w = lng[0];
		for (int i = 1; i < lat.length; i++) {
			n = Math.max(n, lat[i]); s = Math.min(s, lat[i]);
			e = Math.max(e, lng[i]); w = Math.min(w, lng[i]);
		}
		nativeFlyToBounds((float) n, (float) e, (float) s, (float) w, 0);
	}

	@Implementation
	protected static boolean nativeStartNavigationToLocation(float latitude, float longitude) {
		return false;
	}

	@Implementation
	protected static boolean nativeStartNavigationToMember(String nickname) {
		return false;
	}

	@Implementation
	protected static void nativeStartTouch(int id, float x, float y) {
	}

	@Implementation
	protected static void nativeZoom(float zoom, int id) {
	}

	@Implementation
	protected static void nativeZoomTap(float x, float y, float zoom, int id) {
	}
}
