/*
 * Handles a failed Google Play services connection for location. It logs the error message under
 * the LocationManager tag, then forwards the full connection result to the owning provider.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class LocationConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final LocationProvider owner;

    LocationConnectionFailedListener(LocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("LocationManager", "Failed to fetch user location. Connection result: " + connectionResult.getErrorMessage());
        owner.notifyConnectionFailed(connectionResult);
    }
}
