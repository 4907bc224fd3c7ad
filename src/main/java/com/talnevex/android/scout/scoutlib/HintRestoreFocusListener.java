/*
 * When focus leaves the field, the text of the holder's latMinEdit is moved into its hint and the
 * field is emptied, whichever view fired the event.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Moves the entered text into the hint once the field loses focus.
 */
class HintRestoreFocusListener implements View.OnFocusChangeListener {
   final CoordinateEditor holder;
   final WaypointInfoFragment fragment;

   HintRestoreFocusListener(CoordinateEditor holder, WaypointInfoFragment fragment) {
      this.holder = holder;
      this.fragment = fragment;
   }

   public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus == false) {
         String value = holder.latMinEdit.getText().toString();
         // An empty field keeps its earlier hint; text "12" becomes hint "12" and the field is
         // cleared.
         if (value != null && value.length() > 0) {
            holder.latMinEdit.setHint(value);
            holder.latMinEdit.setSelection(0);
            holder.latMinEdit.setText("");
         }
      }
   }
}
