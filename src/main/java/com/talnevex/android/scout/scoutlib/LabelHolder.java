/*
 * Plain holder for a title and a subtitle TextView, with no behaviour.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class LabelHolder {

    TextView titleView;
    TextView subtitleView;

}
