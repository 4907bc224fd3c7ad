/*
 * Dialog click listener that keeps a reference to the main activity; clicking runs no code of its
 * own.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ActivityDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

   ActivityDialogListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
