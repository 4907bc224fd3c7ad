/*
 * Recomputes a destination from the distance and bearing fields whenever the watched text changes.
 * It also turns the owner's updateHints flag off before each edit and back on after it.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

class RoutingCoordinateWatcher implements TextWatcher {
    final WaypointInfoFragment owner;

    RoutingCoordinateWatcher(WaypointInfoFragment owner) {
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
        // An empty field falls back to its hint. For example, a typed distance with the bearing
        // left blank still computes, using the hinted bearing.
        String distanceStr = owner.distanceEdit.getText().toString();
        if (distanceStr.length() == 0) {
            distanceStr = owner.distanceEdit.getHint().toString();
        }
        String bearingStr = owner.bearingEdit.getText().toString();
        if (bearingStr.length() == 0) {
            bearingStr = owner.bearingEdit.getHint().toString();
        }

        if (distanceStr.length() != 0 && bearingStr.length() != 0) {
            double distance = owner.parseDistance(distanceStr);
            double bearing = owner.parseBearing(bearingStr);
            // Both parse results are compared against NO_VALUE, so if either text fails to parse,
            // the destination stays unchanged.
            if (distance != WaypointInfoFragment.NO_VALUE && bearing != WaypointInfoFragment.NO_VALUE) {

                owner.updateDestinationFromBearing(distance, bearing);
            }
        }
    }
}
