package com.talnevex.android.scout.scoutlib;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

class LocationListenerAdapter implements LocationCallback {
    final SensorGpsDevice owner;

    LocationListenerAdapter(final SensorGpsDevice owner_){
        owner = owner_;
    }

    @Override
    public void onLocation(final Location loc_) {
        owner.service.dispatchLocation(loc_);
    }

    @Override
    public void onConnectionError(@Nullable final ConnectionResult connectionResult_) {
    }
}
