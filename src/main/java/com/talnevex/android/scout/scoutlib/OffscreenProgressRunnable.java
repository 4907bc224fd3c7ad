/*
 * Builds, configures and shows a determinate progress dialog for offscreen rendering, and stores
 * it in the activity's shared progressDialog field.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.ProgressDialog;

class OffscreenProgressRunnable implements Runnable {
   final MapActivity activity;

   OffscreenProgressRunnable(MapActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.progressDialog = new ProgressDialog(this.activity.getActivity());
      // Style 1 is the horizontal bar; with max 100, progress reads as a percentage.
      this.activity.progressDialog.setProgressStyle(1);
      this.activity.progressDialog.setTitle("Offscreen rendering in progress");
      this.activity.progressDialog.setMessage("");
      this.activity.progressDialog.setMax(100);
      this.activity.progressDialog.setIndeterminate(false);
      this.activity.progressDialog.show();
   }
}
