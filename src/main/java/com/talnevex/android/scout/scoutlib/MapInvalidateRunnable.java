package com.talnevex.android.scout.scoutlib;

class MapInvalidateRunnable implements Runnable {
    final MapViewOwner owner;

    MapInvalidateRunnable(MapViewOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mapActivity.glMapView.invalidate();
    }
}
