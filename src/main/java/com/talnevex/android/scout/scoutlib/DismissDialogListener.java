/*
 * Dialog click listener holding a delete-media click listener; a click runs no code of its own
 * here.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final DeleteMediaClickListener host;

   DismissDialogListener(DeleteMediaClickListener host) {
      this.host = host;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {

   }
}
