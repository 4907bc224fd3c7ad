package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher2 implements TextWatcher {
    final CoordinateEditor searchBox;
    final WaypointInfoFragment controller;

    SearchTextWatcher2(CoordinateEditor searchBox, WaypointInfoFragment controller) {
      this.searchBox = searchBox;
      this.controller = controller;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        searchBox.syncEnabled = true;
    }
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        searchBox.syncEnabled = false;
    }
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        searchBox.mode = 1;
        if (searchBox.map != null) {
            searchBox.map.onSessionResponse(this);
        }
    }
}
