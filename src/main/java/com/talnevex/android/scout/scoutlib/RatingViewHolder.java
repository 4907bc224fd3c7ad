/*
 * Holds the title and rating bar views of one list row for reuse.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.RatingBar;
import android.widget.TextView;

public class RatingViewHolder {
    TextView title;
    RatingBar rating;
}
