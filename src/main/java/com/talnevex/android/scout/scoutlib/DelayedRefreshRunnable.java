package com.talnevex.android.scout.scoutlib;

class DelayedRefreshRunnable implements Runnable {
    final SettingsFragment owner;

    DelayedRefreshRunnable(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showRestoreResult(this.owner.purchaseErrorId);
    }
}
