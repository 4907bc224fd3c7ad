// Stand-in for the Scout native engine (libscout), BSFV missions: a mission's fields and its stations
// come from the data the BSFV download stand-in loaded (ShadowBsfv).
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.bsfv.Mission", isInAndroidSdk = false)
public class ShadowMission {

	@RealObject
	private Object mission;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ShadowBsfv.fill(mission, "Mission", id, "loaded");
	}

	@Implementation
	protected int[] nativeGetStations(int missionId) {
		return ShadowBsfv.ids("Station", "missionId", missionId);
	}
}
