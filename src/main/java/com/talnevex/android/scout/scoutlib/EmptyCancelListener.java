/*
 * Cancel handler whose onCancel does nothing, so cancelling the dialog has no side effect; it only
 * stores the TrackListFragment passed in.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {

    final TrackListFragment owner;

    EmptyCancelListener(TrackListFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
