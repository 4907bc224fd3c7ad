/*
 * Runnable that calls updateAdapter on the region list fragment when run, so the refresh can be
 * queued anywhere a Runnable is accepted.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Updates the region list adapter.
 */
class RegionUpdateRunnable implements Runnable {
    
    final RegionListFragment fragment;

    RegionUpdateRunnable(RegionListFragment regionListFragment) {
        fragment = regionListFragment;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        fragment.updateAdapter();
    }
}
