/*
 * Holds the checkbox and the three text views of one track list row.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.CheckBox;
import android.widget.TextView;

class TrackRowViewHolder
{
    CheckBox checkBox;
    TextView title;
    TextView subtitle;
    TextView detail;
}
