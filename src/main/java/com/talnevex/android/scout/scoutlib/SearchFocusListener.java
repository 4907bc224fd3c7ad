/*
 * When the watched view loses focus, moves the text of the editor's lonMinEdit field into its hint
 * and empties the field, so the typed value stays visible as a hint.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final CoordinateEditor searchBox;
    final WaypointInfoFragment controller;

    SearchFocusListener(CoordinateEditor searchBox, WaypointInfoFragment controller) {
        this.searchBox = searchBox;
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String text = searchBox.lonMinEdit.getText().toString();
            // An empty field keeps its current hint.
            if (text != null && text.length() > 0) {
                searchBox.lonMinEdit.setHint(text);
                searchBox.lonMinEdit.setSelection(0);
                searchBox.lonMinEdit.setText("");
            }
        }
    }
}
