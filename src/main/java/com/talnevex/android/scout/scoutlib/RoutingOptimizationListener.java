/*
 * Saves the route optimization chosen in a spinner into SharedPreferences. The vehicle read from
 * preferences picks both the key to write and the resource array the spinner position indexes
 * into.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

class RoutingOptimizationListener implements AdapterView.OnItemSelectedListener {
    final RoutingActivity activity;
    final SharedPreferences preferences;
    final Resources resources;

    RoutingOptimizationListener(final RoutingActivity activity, final SharedPreferences preferences, final Resources resources) {
        this.activity = activity;
        this.preferences = preferences;
        this.resources = resources;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        // The vehicle is read again on each selection, so a value stored since construction is
        // used. When the vehicle is unset it defaults to "feet", not to the car branch.
        final String vehicle = this.preferences.getString("settings_routing_parameter_vehicle", "feet");
        String preferenceName;

        // Any vehicle other than "bicycle" or "feet" falls through to the car key.
        if ("bicycle".equals(vehicle)) {
            preferenceName = "settings_routing_bike_parameter_optimization";
        } else if ("feet".equals(vehicle)) {
            preferenceName = "settings_routing_feet_parameter_optimization";
        } else {
            preferenceName = "settings_routing_car_parameter_optimization";
        }

        final CharSequence[] optimizations;

        // Feet and car share one key array, and only bicycle has its own. So position 2 stores the
        // same string for feet and for car, each under its own preference key.
        if ("bicycle".equals(vehicle)) {
            optimizations = this.resources.getTextArray(ArrayResourceIds.settings_routing_parameter_bike_optimization_keys);
        } else {
            optimizations = this.resources.getTextArray(ArrayResourceIds.settings_routing_parameter_optimization_keys);
        }

        // A position outside the array, including -1 or one past the end, leaves preferences
        // untouched. commit() writes synchronously, and its boolean result is not checked.
        if (position < optimizations.length && position >= 0) {
            editor.putString(preferenceName, optimizations[position].toString());
            editor.commit();
        }
    }

    /**
     * Clearing the selection keeps whatever value is already stored.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
