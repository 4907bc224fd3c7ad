// Stand-in for the Scout native engine (libscout), map view set-up: the stand-in renders nothing,
// so there is no native view state to prepare.
package com.talnevex.android.scout.scoutlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(className = "com.talnevex.android.scout.scoutlib.GLMapView", isInAndroidSdk = false)
public class ShadowGLMapView extends ShadowGLSurfaceView {

	@Implementation
	protected static void nativeInit() {
	}
}
