/*
 * When the distance field of WaypointInfoFragment loses focus, moves any typed text into its hint
 * and empties the field.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class HintTextFocusListener implements View.OnFocusChangeListener {
    final WaypointInfoFragment searchPanel;

    HintTextFocusListener(WaypointInfoFragment searchPanel) {
        this.searchPanel = searchPanel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String text = searchPanel.distanceEdit.getText().toString();
            // An empty field is left alone, so the previous hint stays; e.g. typing 500 and
            // leaving the field leaves 500 as the hint.
            if ((text != null) && (text.length() > 0)) {
                searchPanel.distanceEdit.setHint(text);
                searchPanel.distanceEdit.setSelection(0);
                searchPanel.distanceEdit.setText("");
            }
        }
    }
}
