/*
 * Dialog button handler that turns off the application's clear dialog setting when pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ClearDialogClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
        ClearDialogClickListener(MainActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is ignored, so any button wired to this listener disables the
            // dialog.
            MainApplication.getInstance().setClearDialogEnabled(false);
        }
    }
