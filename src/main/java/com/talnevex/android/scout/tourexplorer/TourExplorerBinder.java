/*
 * Wraps a TourExplorerConnectivityService in a Binder, so that a client holding this binder can
 * get the service object through getService and call it directly.
 */
package com.talnevex.android.scout.tourexplorer;

import android.os.Binder;

public class TourExplorerBinder extends Binder {

    final TourExplorerConnectivityService service;

    public TourExplorerBinder(TourExplorerConnectivityService service) {

        this.service = service;
    }

    /**
     * Get the bound service
     * 
     * @return the bound service
     */
    public TourExplorerConnectivityService getService() {
        return service;
    }
}
