/*
 * Hides the application's warning by clearing warningVisible and zeroing warningTimestamp,
 * whichever button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ResetDialogClickListener implements DialogInterface.OnClickListener {
    final MainApplication application;

    ResetDialogClickListener(MainApplication application) {
        this.application = application;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.application.warningVisible = false;
        this.application.warningTimestamp = 0L;
    }
}
