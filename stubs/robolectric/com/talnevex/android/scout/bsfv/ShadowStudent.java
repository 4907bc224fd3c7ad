// Stand-in for the Scout native engine (libscout), BSFV students: students come only from the BSFV
// download, which fails, so no user name is found and a student has no stored data.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.talnevex.android.scout.bsfv.Student", isInAndroidSdk = false)
public class ShadowStudent {

	@RealObject
	private Object student;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ReflectionHelpers.setField(student, "loaded", true);
	}

	@Implementation
	protected static int nativeGetStudent(String username) {
		return -1;
	}

	@Implementation
	protected static int[] nativeGetStudents(int allianceId) {
		return new int[0];
	}
}
