// Stand-in for the Scout native engine (libscout), BSFV stations: a station's fields come from the data
// the BSFV download stand-in loaded (ShadowBsfv).
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.bsfv.Station", isInAndroidSdk = false)
public class ShadowStation {

	@RealObject
	private Object station;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ShadowBsfv.fill(station, "Station", id, "initialized");
	}
}
