// Stand-in for Google Play services (a device service the host lacks): the GoogleApiClient connection.
// Plain: connect() reports the client connected to its connection callbacks on the client's looper, as
// Play services do once bound; the location API behind it is ShadowFusedLocationProviderApi. A connection
// lasts as long as the application (a Robolectric test starts a new one) or until disconnect(), which ends the
// client's location requests.
package com.google.android.gms.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.google.android.gms.common.api.internal.zzav", isInAndroidSdk = false)
public class ShadowGoogleApiClient {
	private List<GoogleApiClient.ConnectionCallbacks> callbacks;
	private Looper looper;
	private Object connectedApp;
	@RealObject private Object real;

	@Implementation
	protected void __constructor__(Context context, Lock lock, Looper looper, ClientSettings settings, GoogleApiAvailability availability,
			Api.AbstractClientBuilder builder, Map apis, List<GoogleApiClient.ConnectionCallbacks> callbacks, List failedListeners,
			Map clients, int autoManageId, int signInMode, ArrayList apiCallbacks, boolean autoManage) {
		this.callbacks = new ArrayList<>(callbacks);
		this.looper = looper;
	}

	@Implementation
	protected void connect() {
		new Handler(looper).post(() -> {
			if (isConnected())
				return;
			connectedApp = RuntimeEnvironment.getApplication();
			for (GoogleApiClient.ConnectionCallbacks c : callbacks)
				c.onConnected(null);
		});
	}

	@Implementation
	protected void disconnect() {
		ShadowFusedLocationProviderApi.removeRequests(real);
		connectedApp = null;
	}

	@Implementation
	protected boolean isConnected() {
		return connectedApp == RuntimeEnvironment.getApplication();
	}
}
