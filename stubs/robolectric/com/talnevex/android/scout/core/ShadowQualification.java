// Stand-in for the Scout native engine (libscout), qualification part: the engine's list of tour
// qualifications came with its database; the stand-in holds the qualifications in `qualifications`
// (id and name; none unless a test puts some there).
package com.talnevex.android.scout.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.Qualification", isInAndroidSdk = false)
public class ShadowQualification {
	public static final Map<Integer, String> qualifications = new LinkedHashMap<Integer, String>();

	@Resetter
	public static void reset() {
		qualifications.clear();
	}

	@Implementation
	protected static int[] nativeLoadAllQualifications() {
		int[] ids = new int[qualifications.size()];
		int i = 0;
		for (Integer id : qualifications.keySet())
			ids[i++] = id;
		return ids;
	}

	@Implementation
	protected String nativeGetName(int qualificationId) {
		String name = qualifications.get(qualificationId);
		return name != null ? name : "";
	}
}
