/*
 * When the latitude degrees field loses focus while it holds text, moves that text into the
 * field's hint padded to two digits, then clears the field and puts the cursor at position 0.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

/**
 * Coordinate editors focus listener.
 */
class LatDegFocusListener implements View.OnFocusChangeListener {

    final CoordinateEditor editor;
    final WaypointInfoFragment fragment;

    LatDegFocusListener(CoordinateEditor coordinateEditor, WaypointInfoFragment infoFragment) {
        editor = coordinateEditor;
        fragment = infoFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            return;
        String text = editor.latDegEdit.getText().toString();
        if (text == null || text.length() <= 0)
            return;
        String padded = text;
        // A single digit gets a leading zero, so 7 becomes the hint 07; longer text is used
        // unchanged.
        if (text.length() == 1)
            padded = (new StringBuilder()).append("0").append(text).toString();
        editor.latDegEdit.setHint(padded);
        editor.latDegEdit.setText("");
        editor.latDegEdit.setSelection(0);
    }

}
