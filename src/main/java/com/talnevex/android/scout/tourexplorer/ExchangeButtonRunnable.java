/*
 * Carries a flag onto the UI thread for the fragment's showExchangeButton, which changes the
 * button text only when the flag is true.
 */
package com.talnevex.android.scout.tourexplorer;

class ExchangeButtonRunnable implements Runnable {

    final TourExplorerFragment fragment;
    final boolean showExchange;

    ExchangeButtonRunnable(TourExplorerFragment outer, final boolean showExchange) {
        this.fragment = outer;
        this.showExchange = showExchange;
    }


    @Override
    public void run() {
        fragment.showExchangeButton(showExchange);
    }
}
