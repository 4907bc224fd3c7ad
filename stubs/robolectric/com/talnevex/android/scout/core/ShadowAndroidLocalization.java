// Stand-in for the Scout native engine: text loading of core.AndroidLocalization.
// Plain: keeps the path of the localization file handed in.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.AndroidLocalization")
public class ShadowAndroidLocalization {
	static String path = null;

	@Implementation
	protected void nativeLoad(String p) {
		path = p;
	}

	@Resetter
	public static void reset() {
		path = null;
	}
}
