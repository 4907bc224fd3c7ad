// Stand-in for the Scout native engine: tour exchange with the maker's cloud account (core.CloudSynchronization).
// The maker's servers cannot be reached: synchronization and device release answer "failed" through the Java callbacks.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.core.CloudSynchronization")
public class ShadowCloudSynchronization {

	@RealObject CloudSynchronization real;

	@Implementation
	protected void nativeDoTourSynchronization(int mode) {
		real.tourSynchResponse(-1);
	}

	@Implementation
	protected void nativeDeleteTours(long[] tourIds) {
	}

	@Implementation
	protected void nativeReleaseDevice() {
		real.releaseDeviceResponse(-1);
	}

	@Implementation
	protected void nativeReleaseSession() {
	}
}
