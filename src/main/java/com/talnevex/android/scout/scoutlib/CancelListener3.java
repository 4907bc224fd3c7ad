/*
 * Dialog cancel listener that keeps a TrackListFragment reference and does nothing when the dialog
 * is canceled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class CancelListener3 implements DialogInterface.OnCancelListener {
    final TrackListFragment owner;

    CancelListener3(final TrackListFragment owner_){
        owner = owner_;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface_) {
    }
}
