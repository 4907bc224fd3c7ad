/*
 * Local binder that gives bound clients direct access to the tracking service that created it.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Binder;

public class TrackingBinder extends Binder
{
    /**
     * Set once in the constructor and returned unchanged by getService.
     */
    final TrackingService service_;

    public TrackingBinder(TrackingService service)
    {
      super();
      service_ = service;
    }

    public TrackingService getService()
    {
      return  service_;
    }

}
