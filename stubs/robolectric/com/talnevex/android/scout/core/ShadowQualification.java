// Stand-in for the Scout native engine (libscout), qualification part: the engine's list of tour
// qualifications came with its database; the stand-in has none, so the list is empty.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.core.Qualification", isInAndroidSdk = false)
public class ShadowQualification {

	@Implementation
	protected static int[] nativeLoadAllQualifications() {
		return new int[0];
	}

	@Implementation
	protected String nativeGetName(int qualificationId) {
		return "";
	}
}
