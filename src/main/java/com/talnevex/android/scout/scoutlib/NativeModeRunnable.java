/*
 * Sets the native map mode with two fixed arguments and then asks the map to redraw so that the
 * change shows.
 */
package com.talnevex.android.scout.scoutlib;

class NativeModeRunnable implements Runnable
{
  final MapActivity activity;

  NativeModeRunnable(MapActivity activity_)
  {
    activity = activity_;
  }

  @Override
  public void run()
  {
    MapActivity.nativeSetMode(452, 0);
    activity.requestRender();
  }
}
