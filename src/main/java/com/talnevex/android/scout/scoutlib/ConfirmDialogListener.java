/*
 * Dialog click listener holding a track list fragment; its click handler has an empty body.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
  final TrackListFragment host;

   ConfirmDialogListener(TrackListFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {

   }
}
