/*
 * Cancel handler that records the cancellation in the application-wide dialog-cancelled flag held
 * by MainApplication; the MainActivity reference is only stored.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MainActivityCancelListener2 implements DialogInterface.OnCancelListener {

    final MainActivity activity;

    MainActivityCancelListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MainApplication.getInstance().setDialogCancelled(true);
    }

}
