/*
 * When run, asks the restore-purchase listener to show its restore result for code 1.
 */
package com.talnevex.android.scout.scoutlib;

class ViewRunnable implements Runnable
{
  final RestorePurchaseListener owner;

  ViewRunnable(RestorePurchaseListener owner_)
  {
    owner = owner_;
  }

  @Override
  public void run()
  {
    owner.showRestoreResult(1);
  }
}
