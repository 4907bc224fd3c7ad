package com.talnevex.android.scout.scoutlib;

class InvalidateRunnable implements Runnable {
  final MapViewHolder2 host;

   InvalidateRunnable(MapViewHolder2 host) {
      this.host = host;
   }

   @Override
   public void run() {
      this.host.owner.mapView.invalidate();
   }
 }
