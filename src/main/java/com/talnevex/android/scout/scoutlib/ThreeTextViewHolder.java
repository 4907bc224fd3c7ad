/*
 * Holds the title, subtitle and distance text views of one list row.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class ThreeTextViewHolder {
    TextView title;
    TextView subtitle;
    TextView distance;
}
