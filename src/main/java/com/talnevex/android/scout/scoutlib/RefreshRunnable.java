/*
 * When run, asks the settings fragment to show the restore result for code 1.
 */
package com.talnevex.android.scout.scoutlib;

class RefreshRunnable implements Runnable
{
  final SettingsFragment2 owner;

  RefreshRunnable(SettingsFragment2 owner_)
  {
    owner = owner_;
  }

  @Override
  public void run()
  {
    owner.showRestoreResult(1);
  }
}
