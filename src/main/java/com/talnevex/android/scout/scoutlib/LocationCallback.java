/*
 * Receives location results: one method gets a new fix, the other a Play services connection
 * failure.
 */
package com.talnevex.android.scout.scoutlib;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;

public interface LocationCallback
{

    void onLocation(Location l);

    void onConnectionError(ConnectionResult c);
}
