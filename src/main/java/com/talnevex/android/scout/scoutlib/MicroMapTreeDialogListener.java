package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Dialog listener for buttons of dialogs on top of MicroMapTreeActivity.
 */
class MicroMapTreeDialogListener implements DialogInterface.OnClickListener
{
  final MicroMapTreeActivity activity;

  MicroMapTreeDialogListener(MicroMapTreeActivity activity_)
  {
	// Kept but unused; any button click changes nothing.
	activity = activity_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  { /* intentionally empty */ }
}
