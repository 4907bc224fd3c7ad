/*
 * Recomputes a waypoint destination from distance and bearing while those fields are being edited.
 * It also toggles the fragment's updateHints flag around each edit: false before the change and
 * true after it.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

class CoordinateTextWatcher implements TextWatcher {

	final WaypointInfoFragment owner;

	CoordinateTextWatcher(WaypointInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateHints = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		owner.updateHints = false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field falls back to its hint. For example, if distance is empty and its hint is
		// "100", the value "100" is used.
		String distance = owner.distanceEdit.getText().toString();
		if (distance.length() == 0) {
			distance = owner.distanceEdit.getHint().toString();
		}
		String bearing = owner.bearingEdit.getText().toString();
		if (bearing.length() == 0) {
			bearing = owner.bearingEdit.getHint().toString();
		}
		// Nothing is computed until both values, typed or hinted, are present.
		if (distance.length() == 0 || bearing.length() == 0) {
			return;
		}
		double dist = owner.parseDistance(distance);
		double bear = owner.parseBearing(bearing);
		// Parsing can return NO_VALUE. The destination is updated only when both numbers parsed.
		if (dist != WaypointInfoFragment.NO_VALUE && bear != WaypointInfoFragment.NO_VALUE) {
			owner.updateDestinationFromBearing(dist, bear);
		}
	}
}
