package com.talnevex.android.scout.scoutlib;

class RefreshRunnable implements Runnable
{
  final SettingsFragment owner;

  RefreshRunnable(SettingsFragment owner_)
  {
    owner = owner_;
  }

  @Override
  public void run()
  {
    owner.showRestoreResult(1);
  }
}
