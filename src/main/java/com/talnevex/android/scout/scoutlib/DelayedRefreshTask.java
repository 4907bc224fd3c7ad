package com.talnevex.android.scout.scoutlib;

class DelayedRefreshTask implements Runnable {
    final SettingsFragment fragment;

    DelayedRefreshTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showRestoreResult(2);
    }
}
