/*
 * Runnable that reloads the tour list when the fragment tagged "Tours" exists and is visible;
 * otherwise it does nothing.
 */
package com.talnevex.android.scout.scoutlib;

class ToursRefreshRunnable implements Runnable {

    ToursRefreshRunnable( MainActivity _this ) {
        thisObj = _this;  
    }
    final MainActivity thisObj;
    
    @Override
    public void run() {
        TourListFragment fragment_tourlist = (TourListFragment) thisObj.getSupportFragmentManager().findFragmentByTag("Tours");
        if (fragment_tourlist != null && fragment_tourlist.isVisible()) {
            fragment_tourlist.reloadTours();
        }

    }
}
