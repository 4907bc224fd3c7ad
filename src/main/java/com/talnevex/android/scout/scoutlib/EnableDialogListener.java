/*
 * Marks the dialog as confirmed in the application singleton when the attached button is clicked,
 * whatever the button index.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EnableDialogListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  EnableDialogListener(MainActivity activity_)
  {
    activity = activity_;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    MainApplication.getInstance().setDialogConfirmed(true);
  }
}
