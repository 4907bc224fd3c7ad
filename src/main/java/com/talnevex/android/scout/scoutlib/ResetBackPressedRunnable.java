/*
 * Task that sets the activity's backPressedOnce flag back to false when it runs.
 */
package com.talnevex.android.scout.scoutlib;

class ResetBackPressedRunnable implements Runnable {
    final MainActivity activity;

    ResetBackPressedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
