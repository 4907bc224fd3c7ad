/*
 * Completion step for offscreen rendering: dismisses the activity's progress dialog, clears that
 * reference and shows a short success toast.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.Toast;

class OffscreenRenderRunnable implements Runnable {
    final MapActivity activity;

    OffscreenRenderRunnable(final MapActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;

        activity.showToast("Offscreen rendering successful", Toast.LENGTH_SHORT);
    }
}
