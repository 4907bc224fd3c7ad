/*
 * Dialog button handler whose onClick does nothing and leaves all state as it is; it only stores
 * the TourListFragment passed in.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    final TourListFragment owner;

    EmptyClickListener(TourListFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
