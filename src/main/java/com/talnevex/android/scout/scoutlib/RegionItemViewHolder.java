package com.talnevex.android.scout.scoutlib;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the Items in Fragment List. For Speed.
 */
class RegionItemViewHolder {
   /**
    * Row views held together, so a recycled row needs no new lookups.
    */
   TextView titleView;
   TextView subtitleView;
   TextView textView;
   TextView detailView;
   CheckBox checkBox;
}
