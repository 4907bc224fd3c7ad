// Stand-in for the Scout native engine: the waypoint store of core.Poi.
// Plain: keeps in memory what the app hands in and hands it back.
package com.talnevex.android.scout.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.Poi")
public class ShadowPoi {
	static final Map<Long, Poi> stored = new LinkedHashMap<Long, Poi>();
	static long nextId = 1;

	@RealObject Poi real;

	@Implementation
	protected static long[] nativeLoadMyPois() {
		long[] ids = new long[stored.size()];
		int i = 0;
		for (Long id : stored.keySet())
			ids[i++] = id;
		return ids;
	}

	@Implementation
	protected void nativeInitJavaObject(long poiId) {
		Poi p = stored.get(poiId);
		if (p != null)
			real.initialize(p.title, p.subtitle, p.latitude, p.longitude, p.category, p.recorded);
	}

	@Implementation
	protected long nativeSave(long poiId, String title, String subtitle, double latitude, double longitude, int category) {
		Poi old = stored.get(poiId);
		if (poiId < 0)
			poiId = nextId++;
		nextId = Math.max(nextId, poiId + 1);
		Poi p = new Poi(poiId);
		p.initialize(title, subtitle, latitude, longitude, category,
				old != null ? old.recorded : (int) (System.currentTimeMillis() / 1000));
		stored.put(poiId, p);
		return poiId;
	}

	@Implementation
	protected void nativeDelete(long poiId) {
		stored.remove(poiId);
	}

	@Resetter
	public static void reset() {
		stored.clear();
		nextId = 1;
	}
}
