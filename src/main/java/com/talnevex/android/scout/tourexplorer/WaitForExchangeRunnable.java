package com.talnevex.android.scout.tourexplorer;

/**
 * Runnable that puts the fragment back into the waiting state.
 */
class WaitForExchangeRunnable implements Runnable {

    final TourExplorerFragment owner;

    WaitForExchangeRunnable(TourExplorerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // waitForExchange changes button text and may restart the service, so it runs here on the
        // UI thread.
        owner.waitForExchange();
    }
}
