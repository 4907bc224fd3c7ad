// Stand-in for the Scout native engine (libscout), BSFV teams: the teams of the data the BSFV download
// stand-in loaded (ShadowBsfv) and their missions (the row's "missions" list).
package com.talnevex.android.scout.bsfv;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.bsfv.Alliance", isInAndroidSdk = false)
public class ShadowAlliance {

	@Implementation
	protected static int[] nativeGetAlliances() {
		return ShadowBsfv.ids("Alliance", null, null);
	}

	@Implementation
	protected int[] nativeGetMissions(int allianceId) {
		JSONArray missions = ShadowBsfv.data.optJSONObject("Alliance").optJSONObject(String.valueOf(allianceId)).optJSONArray("missions");
		int[] ids = new int[missions == null ? 0 : missions.length()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = missions.optInt(i);
		return ids;
	}
}
