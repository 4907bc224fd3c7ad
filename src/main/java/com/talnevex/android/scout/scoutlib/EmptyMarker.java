package com.talnevex.android.scout.scoutlib;

/*
 *  Dummy class
 */
class EmptyMarker {
}
