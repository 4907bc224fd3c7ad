/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.talnevex.android.scout.scoutlib;

interface Refreshable {
    void refresh();
}
