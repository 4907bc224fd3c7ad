/*
 * Forwards any broadcast it receives to the waypoint list fragment as a session response with a
 * null source; the intent's content is not read.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards a received broadcast to the waypoint list fragment.
 */
class TrackingStopReceiver extends BroadcastReceiver
{
  final WaypointListFragment owner;

  TrackingStopReceiver(WaypointListFragment owner_)
  {
      owner = owner_;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
      // Null tells the fragment that no text watcher caused the call.
      owner.onSessionResponse(null);
  }
}
