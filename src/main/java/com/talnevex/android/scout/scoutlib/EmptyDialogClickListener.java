package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/** Does nothing when a dialog button is clicked. */
class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
  /**
   * Stored but never read by onClick.
   */
  final TrackExportClickListener owner;

  EmptyDialogClickListener(TrackExportClickListener owner_)
  {
    owner = owner_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  { /* intentionally empty */ }
}
