/*
 * When run, passes the owner's current purchaseErrorId, read then rather than at construction, to
 * showRestoreResult.
 */
package com.talnevex.android.scout.scoutlib;

class DelayedRefreshRunnable implements Runnable {
    final SettingsFragment2 owner;

    DelayedRefreshRunnable(final SettingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showRestoreResult(this.owner.purchaseErrorId);
    }
}
