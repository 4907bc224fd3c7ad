/*
 * Runnable that asks the MainApplication singleton to reload its data, holding a
 * WaypointListFragment reference.
 */
package com.talnevex.android.scout.scoutlib;

class RefreshRunnable3 implements Runnable {
    final WaypointListFragment owner;

    RefreshRunnable3(final WaypointListFragment owner_){
        this.owner = owner_;
    }

    @Override
    public void run() {
        MainApplication.getInstance().reloadData();
    }
}
