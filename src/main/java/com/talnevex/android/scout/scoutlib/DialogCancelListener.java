/*
 * Dialog cancel listener holding a track export click listener; cancelling the dialog runs no code
 * here.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final TrackExportClickListener host;

   DialogCancelListener(TrackExportClickListener host) {
      this.host = host;
   }

   @Override
   public void onCancel(DialogInterface dialog) {

   }
}
