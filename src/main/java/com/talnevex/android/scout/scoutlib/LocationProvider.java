/*
 * One lazily created instance is shared by all callers. The first getInstance call builds the Play
 * services client with a LocationUpdateListener, and later calls return the same instance whatever
 * Context they pass. New fixes come back through LocationUpdateListener, which stores lastLocation
 * and calls notifyLocationChanged; failures arrive through notifyConnectionFailed. Callers
 * register with addListener and call connect before anything is delivered, and call disconnect to
 * stop.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton wrapping a GoogleApiClient with the location API and
 * forwarding locations and connection errors to registered callbacks.
 */
class LocationProvider {
    private static LocationProvider instance;
    private List<LocationCallback> listeners;
    GoogleApiClient apiClient;
    Location lastLocation;

    /**
     * apiClient is null on a new instance, so the client is built here with the first caller's
     * context.
     */
    private LocationProvider(Context context) {
        final LocationUpdateListener locationListener = new LocationUpdateListener(this);

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new LocationConnectionCallbacks(this, context, locationListener))
                    .addOnConnectionFailedListener(new LocationConnectionFailedListener(this))
                    .addApi(LocationServices.API)
                    .build();
        }

        listeners = new ArrayList<>();
    }

    /**
     * The Context argument is used only on the first call.
     */
    public static LocationProvider getInstance(Context context) {
        if (instance == null)
            instance = new LocationProvider(context);

        return instance;
    }

    /**
     * Passes the same, possibly null, ConnectionResult to each listener in registration order.
     */
    final void notifyConnectionFailed(@Nullable ConnectionResult connectionResult) {
        if (listeners != null) {
            for (LocationCallback listener : listeners) {
                listener.onConnectionError(connectionResult);
            }
        }
    }

    final void notifyLocationChanged(Location mLastLocation) {
        if (listeners != null) {
            for (LocationCallback listener : listeners) {
                listener.onLocation(mLastLocation);
            }
        }
    }

    public void connect() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    public void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    void removeListener(LocationCallback listener) {
        // Removing a listener that is not registered does nothing.
        if (listeners != null && listeners.indexOf(listener) != -1) {
            listeners.remove(listener);
        }
    }

    void addListener(LocationCallback listener) {
        // indexOf compares with equals, so a listener equal to a registered one is not added
        // twice.
        if (listeners != null && listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }
}
