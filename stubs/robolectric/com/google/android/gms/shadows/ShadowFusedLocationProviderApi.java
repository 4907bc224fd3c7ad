// Stand-in for Google Play services (a device service the host lacks): the fused location provider.
// Plain: it takes its fixes from the platform LocationManager's GPS provider, as the fused provider does
// on a device, and hands them to the listeners the app registers.
package com.google.android.gms.shadows;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
public class ShadowFusedLocationProviderApi {

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Implementation
	protected Location getLastLocation(GoogleApiClient client) {
		return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	@Implementation
	protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener::onLocationChanged, Looper.getMainLooper());
		return null;
	}
}
