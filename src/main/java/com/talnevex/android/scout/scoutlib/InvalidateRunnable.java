package com.talnevex.android.scout.scoutlib;

class InvalidateRunnable implements Runnable {
  final MapViewHolder host;

   InvalidateRunnable(MapViewHolder host) {
      this.host = host;
   }

   @Override
   public void run() {
      this.host.owner.mapView.invalidate();
   }
 }
