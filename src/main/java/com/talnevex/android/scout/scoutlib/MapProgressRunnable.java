/*
 * Sets the map activity's progress dialog from a fraction that is multiplied by 100 and truncated,
 * so 0.456 becomes 45. Does nothing when no progress dialog exists.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Update the progress bar.
 */
class MapProgressRunnable implements Runnable {

    final MapActivity activity;
    final float progress;

    MapProgressRunnable(MapActivity mapActivity, float value) {
        activity = mapActivity;
        progress = value;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (activity.progressDialog != null)
            activity.progressDialog.setProgress((int) (progress * 100F));
    }

}
