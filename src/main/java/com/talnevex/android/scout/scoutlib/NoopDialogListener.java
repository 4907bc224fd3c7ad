/*
 * Closes a waypoint list dialog button without doing anything else.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener
{
  final WaypointListFragment owner;

  NoopDialogListener(WaypointListFragment owner_)
  {
    owner = owner_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  { /* intentionally empty */ }
}
