/*
 * Switches the application-wide dialog setting off when the attached dialog button is clicked; the
 * button index is not checked.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DisableDialogListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  DisableDialogListener(MainActivity activity_)
  {
    activity = activity_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    MainApplication.getInstance().setDialogEnabled(false);
  }	
}
