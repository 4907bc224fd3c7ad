/*
 * Holder for one title TextView, which is filled in by the code that creates it.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class TextViewHolder
{
	TextView titleView;
}
