package com.talnevex.android.scout.tourexplorer;

/**
 * Runnable that resets the state of the exchange.
 */
class ResetExchangeRunnable implements Runnable {

    /**
     * Sets state 0 on the UI thread after a connection error, so the next tap starts a fresh
     * exchange.
     */
    final TourExplorerFragment owner;

    ResetExchangeRunnable(TourExplorerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetExchangeState();
    }
}
