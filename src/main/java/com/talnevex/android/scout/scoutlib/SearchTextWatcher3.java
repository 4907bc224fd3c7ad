package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher3 implements TextWatcher {

	final CoordinateEditor searchController;
	final WaypointInfoFragment inputOwner;

	SearchTextWatcher3(CoordinateEditor searchController, WaypointInfoFragment inputOwner) {
		this.searchController = searchController;
		this.inputOwner = inputOwner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		searchController.syncEnabled = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		searchController.syncEnabled = false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchController.mode = 0;
		if (searchController.map != null) {
			searchController.map.onSessionResponse(this);
		}
	}
}
