/*
 * Opens the dialog its builder has prepared when the attached view is clicked.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

/** OnClickListener, showing the prepared dialog. */
class ShowDialogClickListener2 implements View.OnClickListener
{
  final WaypointInfoFragment host;
  final AlertDialog.Builder dialogBuilder;

  ShowDialogClickListener2(WaypointInfoFragment host_, AlertDialog.Builder dialogBuilder_)
  {
    host = host_;
    dialogBuilder = dialogBuilder_;
  }

  @Override
  public void onClick(View v)
  {
    // Each click calls show() on the builder, which makes a new dialog from the same settings.
    dialogBuilder.show();
  }
}
