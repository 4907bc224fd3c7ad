package com.talnevex.android.scout.scoutlib;

/**
 * Reports restore result code 2 to the listener.
 */
class ShowPurchaseErrorTask implements Runnable {
    
    final RestorePurchaseListener listener;

    ShowPurchaseErrorTask(RestorePurchaseListener restorePurchaseListener) {
        listener = restorePurchaseListener;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The result code is always 2; the task carries no other data.
        listener.showRestoreResult(2);
    }
}
