/*
 * Runnable that, when run, asks the settings fragment to show the restore result with code 2.
 */
package com.talnevex.android.scout.scoutlib;

class DelayedRefreshTask implements Runnable {
    final SettingsFragment2 fragment;

    DelayedRefreshTask(SettingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showRestoreResult(2);
    }
}
