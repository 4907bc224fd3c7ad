/*
 * Holds the title and icon views of one list row for reuse.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    TextView title;
    ImageView icon;
}
