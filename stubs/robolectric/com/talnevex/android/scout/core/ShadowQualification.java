// Stand-in for the Scout native engine (libscout), qualification part: the engine's list of tour
// qualifications came with its database; the stand-in holds a small list of its own (ids 1..n).
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.core.Qualification", isInAndroidSdk = false)
public class ShadowQualification {
	static final String[] NAMES = { "Familien", "Wanderer", "Bergsteiger" };

	@Implementation
	protected static int[] nativeLoadAllQualifications() {
		return new int[] { 1, 2, 3 };
	}

	@Implementation
	protected String nativeGetName(int qualificationId) {
		return qualificationId > 0 && qualificationId <= NAMES.length ? NAMES[qualificationId - 1] : "";
	}
}
