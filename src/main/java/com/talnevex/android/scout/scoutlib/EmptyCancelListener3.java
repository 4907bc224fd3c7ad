/*
 * Cancel listener whose handler is empty, so cancelling the dialog triggers no further action.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyCancelListener3 implements DialogInterface.OnCancelListener {
    final TrackListFragment host;

    EmptyCancelListener3(TrackListFragment host) {
        this.host = host;
    }

    @Override
	public void onCancel(DialogInterface arg0) {
    }

   }
