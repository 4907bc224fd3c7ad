// Stand-in for the Scout native engine: clock input of core.AndroidTimer.
// Plain: keeps the last time handed in.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.AndroidTimer")
public class ShadowAndroidTimer {
	static long lastTime = 0;

	@Implementation
	protected void nativeIntervalUpdate(long time) {
		lastTime = time;
	}

	@Resetter
	public static void reset() {
		lastTime = 0;
	}
}
