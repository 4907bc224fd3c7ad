// Stand-in for the Scout native engine (libscout), BSFV students: students of the data the BSFV download
// stand-in loaded (ShadowBsfv), found by their tag as user name or by team.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.bsfv.Student", isInAndroidSdk = false)
public class ShadowStudent {

	@RealObject
	private Object student;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ShadowBsfv.fill(student, "Student", id, "loaded");
	}

	@Implementation
	protected static int nativeGetStudent(String username) {
		int[] ids = ShadowBsfv.ids("Student", "tag", username);
		return ids.length == 0 ? -1 : ids[0];
	}

	@Implementation
	protected static int[] nativeGetStudents(int allianceId) {
		return ShadowBsfv.ids("Student", "allianceId", allianceId);
	}
}
