// Stand-in for the Scout native engine (libscout), BSFV teams: teams come only from the BSFV
// download, which the stand-in answers as failed, so there are none.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.bsfv.Alliance", isInAndroidSdk = false)
public class ShadowAlliance {

	@Implementation
	protected static int[] nativeGetAlliances() {
		return new int[0];
	}

	@Implementation
	protected int[] nativeGetMissions(int allianceId) {
		return new int[0];
	}
}
