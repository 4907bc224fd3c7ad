package com.talnevex.android.scout.scoutlib;

class MapInvalidateRunnable implements Runnable {
    final MapTouchListener owner;

    MapInvalidateRunnable(MapTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mapActivity.mapView.invalidate();
    }
}
