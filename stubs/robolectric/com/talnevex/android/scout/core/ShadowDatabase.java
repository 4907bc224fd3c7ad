// Stand-in for the Scout native engine: control of its databases (core.Database).
// Plain: keeps in memory what the app hands in.
package com.talnevex.android.scout.core;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.Database")
public class ShadowDatabase {
	static final Map<Integer, Boolean> synchronous = new HashMap<Integer, Boolean>();
	static final Map<Integer, String> paths = new HashMap<Integer, String>();

	@Implementation
	protected static void setDBSynchronous(int db, boolean on) {
		synchronous.put(db, on);
	}

	@Implementation
	protected static void resetDB(int db, String path) {
		paths.put(db, path);
	}

	@Implementation
	protected static void updateMainDbWithCustomTileMaps() {
	}

	@Resetter
	public static void reset() {
		synchronous.clear();
		paths.clear();
	}
}
