/*
 * Dialog button handler that clears the application's shared noticeDialogShowing flag, whichever
 * button index it receives.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearNoticeDialogFlagListener implements DialogInterface.OnClickListener {
    final MainApplication application;

    ClearNoticeDialogFlagListener(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        application.noticeDialogShowing = false;
    }
}
