/*
 * Saves the routing vehicle chosen in a spinner, then asks the RoutingActivity to update its
 * route. The selected position indexes the settings_routing_parameter_vehicle_keys resource array,
 * so the spinner items must follow that array's order.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

class VehicleSpinnerListener implements AdapterView.OnItemSelectedListener {
    final RoutingActivity activity;
    final SharedPreferences preferences;
    final Resources resources;

    VehicleSpinnerListener(RoutingActivity routingActivity, SharedPreferences sharedPreferences, Resources resources) {
        this.activity = routingActivity;
        this.preferences = sharedPreferences;
        this.resources = resources;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SharedPreferences.Editor edit = this.preferences.edit();
        CharSequence[] textArray = this.resources.getTextArray(R.array.settings_routing_parameter_vehicle_keys);
        // A position outside the array writes nothing and skips the route update, and the editor
        // opened above is dropped without a commit.
        if (position < 0 || position >= textArray.length) {
            return;
        }
        edit.putString("settings_routing_parameter_vehicle", textArray[position].toString());
        // commit writes synchronously, so the new vehicle key is stored before updateRoute runs.
        edit.commit();
        this.activity.updateRoute();
    }

    /**
     * Clearing the selection leaves the previously stored vehicle unchanged.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
