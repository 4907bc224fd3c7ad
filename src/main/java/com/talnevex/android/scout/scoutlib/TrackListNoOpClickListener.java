/*
 * Dialog button handler with an empty onClick. The button only closes the dialog and leaves the
 * track list unchanged.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dismiss a dialog.
 */
class TrackListNoOpClickListener implements DialogInterface.OnClickListener {

    final TrackListFragment fragment;

    TrackListNoOpClickListener(TrackListFragment trackListFragment) {
        fragment = trackListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }

}
