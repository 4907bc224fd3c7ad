/*
 * When the dialog is cancelled, for example with the back button, this calls EulaHelper.shutdown
 * with the activity given at construction.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDialogDismissListener implements DialogInterface.OnCancelListener
{
    final Activity activity;

    CancelDialogDismissListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EulaHelper.shutdown(activity);
    }
}
