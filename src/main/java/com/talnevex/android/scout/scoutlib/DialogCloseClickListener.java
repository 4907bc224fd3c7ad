/*
 * Dialog button handler that aborts a running map download, cancels the activity's pending delayed
 * runnable, resets the download state, hides the soft keyboard and starts the Bsfv startup flow
 * again.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.talnevex.android.scout.bsfv.Bsfv;

class DialogCloseClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Bsfv.getInstance().cancelMapDownload();
        
        // Callbacks are removed before both fields are nulled, because once the references are
        // gone the queued runnable could no longer be cancelled and would still run.
        if (activity.delayedRunnable != null)
        	if (activity.delayHandler != null)
        		activity.delayHandler.removeCallbacks(activity.delayedRunnable);
        activity.delayedRunnable = null; 
        activity.delayHandler = null;
        
        Bsfv.getInstance().resetDownloadState();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
        if (inputManager != null)
        	inputManager.hideSoftInputFromWindow( activity.getWindow().getDecorView().getWindowToken(), 0); 
        activity.startBsfvStartup();
    }

   }
