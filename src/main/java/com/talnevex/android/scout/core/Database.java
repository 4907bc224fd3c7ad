package com.talnevex.android.scout.core;

/**
 * Control of the databases held by the native code (0 = main database).
 */
public abstract class Database {
	
	/**
	 * These calls go straight to native code; no Java-side check is made on db or path.
	 */
	public static native void setDBSynchronous(int db, boolean synchronous);
	public static native void resetDB(int db, String path);
	public static native void updateMainDbWithCustomTileMaps();
}
