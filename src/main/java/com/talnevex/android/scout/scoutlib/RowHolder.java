/*
 * Holds a row's title and subtitle TextViews together with their owning TwoFieldListAdapter.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class RowHolder {
    final TwoFieldListAdapter owner;
    TextView titleView;
    TextView subtitleView;

    RowHolder(TwoFieldListAdapter owner) {
        this.owner = owner;
    }
}
