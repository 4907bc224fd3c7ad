package com.talnevex.android.scout.scoutlib;

import android.widget.TextView;

/**
 * Mutable holder for two TextView references, both null until they are assigned.
 */
class TextViewPair {
    TextView first;
    TextView second;

    TextViewPair() {
    }
}
