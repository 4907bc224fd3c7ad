/*
 * Dialog click handler for any button: sets MainActivity's exitDialogShown flag, calls
 * exitWithConfirmation and then finishes the activity, in that order.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ExitOnClickListener2 implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExitOnClickListener2(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitDialogShown = true;
        activity.exitWithConfirmation();
        activity.finish();
    }
}
