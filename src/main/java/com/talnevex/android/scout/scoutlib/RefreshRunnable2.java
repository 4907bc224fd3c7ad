/*
 * Task that shows the restore-purchase outcome using the error id the owning listener last stored.
 */
package com.talnevex.android.scout.scoutlib;

class RefreshRunnable2 implements Runnable {
    final RestorePurchaseListener owner;

    RefreshRunnable2(RestorePurchaseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showRestoreResult(owner.lastErrorId);
    }
}
