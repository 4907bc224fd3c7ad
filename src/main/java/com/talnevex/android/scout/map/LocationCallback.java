/*
 * Callback interface through which an implementer receives each Location passed to
 * onLocationUpdate.
 */
package com.talnevex.android.scout.map;

import android.location.Location;

public interface LocationCallback {
	void onLocationUpdate(Location l);
}
