/*
 * Runnable that invalidates the map's GL view, reached through the owning MapTouchListener, so it
 * is redrawn.
 */
package com.talnevex.android.scout.scoutlib;

class InvalidateRunnable2 implements Runnable {
    final MapTouchListener owner;

    InvalidateRunnable2(MapTouchListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.mapActivity.glMapView.invalidate();
    }
}
