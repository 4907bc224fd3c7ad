// Stand-in for Google Play services (a device service the host lacks): the fused location provider.
// Plain: it takes its fixes from the platform LocationManager's GPS provider, as the fused provider does
// on a device, and hands them to the listeners the app registers until their client disconnects.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	private static final Map<Object, List<android.location.LocationListener>> requests = new HashMap<>();

	@Implementation
	protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		android.location.LocationListener platform = listener::onLocationChanged;
		requests.computeIfAbsent(client, c -> new ArrayList<>()).add(platform);
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, platform, Looper.getMainLooper());
		return null;
	}

	/** A client that disconnects loses its location requests, as with Play services. */
	static void removeRequests(Object client) {
		List<android.location.LocationListener> platform = requests.remove(client);
		if (platform != null)
			platform.forEach(locationManager()::removeUpdates);
	}
}
