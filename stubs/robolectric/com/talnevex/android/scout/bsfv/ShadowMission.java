// Stand-in for the Scout native engine (libscout), BSFV missions: missions come only from the BSFV
// download, which fails, so a mission has no stored data and no stations; loading marks it loaded.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.talnevex.android.scout.bsfv.Mission", isInAndroidSdk = false)
public class ShadowMission {

	@RealObject
	private Object mission;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ReflectionHelpers.setField(mission, "loaded", true);
	}

	@Implementation
	protected int[] nativeGetStations(int missionId) {
		return new int[0];
	}
}
