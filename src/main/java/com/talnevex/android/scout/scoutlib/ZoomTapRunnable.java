/*
 * When run, invalidates the GL map view reached through the touch listener's map activity, which
 * asks Android to redraw that view.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Redraws the map view.
 */
class ZoomTapRunnable implements Runnable {
    
    final MapTouchListener touchListener;

    ZoomTapRunnable(MapTouchListener mapTouchListener) {
        touchListener = mapTouchListener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        touchListener.mapActivity.glMapView.invalidate();
    }
}
