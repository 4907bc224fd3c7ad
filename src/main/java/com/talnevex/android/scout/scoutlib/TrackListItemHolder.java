/*
 * Holds a street row's two TextViews so recycled rows skip findViewById.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class TrackListItemHolder {

    TextView streetView;
    TextView cityView;
}
