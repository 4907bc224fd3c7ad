/*
 * Plain holder for two TextViews, first and second, with no logic of its own.
 */
package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

class TextViewPair2
{
	TextView first;
	TextView second;	
}
