/*
 * On a dialog click, clears the application's pending-basemap-update flag and starts
 * MapDownloadService with the start-download action and extras marking a basemap update.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MapDownloadService;

class StartDownloadListener implements DialogInterface.OnClickListener {
  final MainApplication application;
  final Activity activity;

   StartDownloadListener(MainApplication application, Activity activity) {
      this.application = application;
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      application.basemapUpdatePending = false;
      Intent service = new Intent(activity, MapDownloadService.class);
      service.setAction("com.talnevex.android.scout.StartDownload");
      service.putExtra("com.talnevex.android.scout.MicromapBasemap", true);
      service.putExtra("com.talnevex.android.scout.MicromapBasemapUpdate", true);

      // The service is started from the application, the activity serving only as the intent's
      // context.
      application.startService(service);
   }
}
