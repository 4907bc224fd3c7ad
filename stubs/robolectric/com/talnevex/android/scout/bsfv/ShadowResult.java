// Stand-in for the Scout native engine (libscout), BSFV results: keeps the saved results in memory
// by handle, finds them by student and station, and fills Result's fields when it is loaded.
package com.talnevex.android.scout.bsfv;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.talnevex.android.scout.bsfv.Result", isInAndroidSdk = false)
public class ShadowResult {

	static final Map<Integer, Object[]> RESULTS = new HashMap<Integer, Object[]>();
	static final String[] FIELDS = { "studentId", "stationId", "text", "latitude", "longitude", "data", "score", "flag" };
	static int nextHandle = 1;

	@RealObject
	private Object result;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		Object[] values;
		synchronized (RESULTS) {
			values = RESULTS.get(id);
		}
		for (int i = 0; values != null && i < FIELDS.length; i++)
			ReflectionHelpers.setField(result, FIELDS[i], values[i]);
		ReflectionHelpers.setField(result, "loaded", true);
	}

	@Implementation
	protected static int nativeGetResult(int studentId, int stationId) {
		synchronized (RESULTS) {
			for (Map.Entry<Integer, Object[]> e : RESULTS.entrySet())
				if (e.getValue()[0].equals(studentId) && e.getValue()[1].equals(stationId))
					return e.getKey();
		}
		return -1;
	}

	@Implementation
	protected static int nativeSave(int handle, int studentId, int stationId, String text, double latitude, double longitude, String data, int score, boolean flag) {
		synchronized (RESULTS) {
			if (!RESULTS.containsKey(handle))
				handle = nextHandle++;
			RESULTS.put(handle, new Object[] { studentId, stationId, text, latitude, longitude, data, score, flag });
			return handle;
		}
	}

	@Resetter
	public static void reset() {
		synchronized (RESULTS) {
			RESULTS.clear();
		}
	}
}
