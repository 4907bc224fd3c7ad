/*
 * When the bearing field loses focus, its typed text becomes its hint and the field is emptied, so
 * the last value stays on show.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class HintFocusListener implements View.OnFocusChangeListener {

    final WaypointInfoFragment owner;

    HintFocusListener(WaypointInfoFragment owner) {
        this.owner = owner;
    }

    public void onFocusChange(View v, boolean hasFocus) {

        // on focus loss move the entered text into the hint
        if (!hasFocus) {
            String text = owner.bearingEdit.getText().toString();
            // Blank input keeps the existing hint, so leaving the field empty does not erase the
            // previous value.
            if (text != null && text.length() > 0) {
                owner.bearingEdit.setHint(text);
                owner.bearingEdit.setSelection(0);
                owner.bearingEdit.setText("");
            }
        }
    }
}
