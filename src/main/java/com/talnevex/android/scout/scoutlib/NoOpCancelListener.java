/*
 * Cancel handler that does nothing, so cancelling the track list's dialog has no effect beyond
 * closing it.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final TrackListFragment owner;

    NoOpCancelListener(TrackListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
