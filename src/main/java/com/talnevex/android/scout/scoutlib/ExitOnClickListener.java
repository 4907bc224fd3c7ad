/*
 * Refuse-button handler used by EulaHelper: shuts the application down and finishes the given
 * activity through EulaHelper.shutdown.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ExitOnClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        EulaHelper.shutdown(this.activity);
    }
}
