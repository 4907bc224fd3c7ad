/*
 * Runs one tour exchange on its own thread in a fixed order: rendezvous with the other device,
 * report that to MainApplication, then exchange data using the connectivity object's teCode.
 */
package com.talnevex.android.scout.tourexplorer;

import com.talnevex.android.scout.scoutlib.MainApplication;

class ConnectivityExchangeThread extends Thread {
    final TourExplorerConnectivity connectivity;

    ConnectivityExchangeThread(TourExplorerConnectivity connectivity) {

        this.connectivity = connectivity;
    }

    @Override
    public void run() {

        // Create rendevouz with other device
        connectivity.doRendevouz();

        MainApplication.getInstance().rendezvousDone();

        // Exchange tour data
        connectivity.nativeDoExchange(connectivity.teCode);

    }
}
