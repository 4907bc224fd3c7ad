// Stand-in for the Scout native engine (libscout), BSFV stations: stations come only from the BSFV
// download, which fails, so a station has no stored data; loading marks it initialized.
package com.talnevex.android.scout.bsfv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.talnevex.android.scout.bsfv.Station", isInAndroidSdk = false)
public class ShadowStation {

	@RealObject
	private Object station;

	@Implementation
	protected void nativeInitJavaObject(int id) {
		ReflectionHelpers.setField(station, "initialized", true);
	}
}
