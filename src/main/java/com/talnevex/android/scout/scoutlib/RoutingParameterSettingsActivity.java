/*
 * Sets up the routing preference screen: the vehicle list shows its stored entry as summary and
 * gets change and click listeners, and each vehicle's optimization list is titled with that
 * vehicle's display name, shows its stored entry and gets a change listener.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

/**
 * Routing parameters: the vehicle and, per vehicle, the route optimization.
 */
public class RoutingParameterSettingsActivity extends PreferenceActivity {
	// in the order of the vehicle keys (feet, bicycle, car)
	private static final String[] OPTIMIZATION_KEYS = { "settings_routing_feet_parameter_optimization",
			"settings_routing_bike_parameter_optimization", "settings_routing_car_parameter_optimization" };

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_routing_parameter);
		ListPreference vehicle = (ListPreference) findPreference("settings_routing_parameter_vehicle");
		// getEntry gives the display label of the stored value.
		vehicle.setSummary(vehicle.getEntry());
		vehicle.setOnPreferenceChangeListener(new RoutingPreferenceChangeListener(this));
		vehicle.setOnPreferenceClickListener(new AlwaysTruePreferenceClickListener(this));
		CharSequence[] vehicles = getResources().getTextArray(ArrayResourceIds.settings_routing_parameter_vehicle_values);
		// OPTIMIZATION_KEYS[i] is titled with vehicles[i], so the vehicle values array must hold
		// at least three entries in the order feet, bicycle, car.
		for (int i = 0; i < OPTIMIZATION_KEYS.length; i++) {
			ListPreference optimization = (ListPreference) findPreference(OPTIMIZATION_KEYS[i]);
			optimization.setTitle(vehicles[i]);
			optimization.setSummary(optimization.getEntry());
			optimization.setOnPreferenceChangeListener(new RoutingParameterChangeListener(this));
		}
	}
}
