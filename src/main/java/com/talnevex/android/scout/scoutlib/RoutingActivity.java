/*
 * Builds a route from a start point to a destination and hands the resulting points on for export.
 * The start is a point taken from an address result or, when none is set, the current GPS
 * position; the destination comes from the DestinationWaypoint extra or from an address result.
 * requestRoute checks the pending flag and the destination, fills a RoutingRequest with the
 * vehicle and optimization read from shared preferences, and passes this activity to the search
 * engine as RouteListener. onRoute then receives the route, and address screens report back
 * through onActivityResult, where request 20 retries the route at once.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Tour;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Routing screen: start (current position or an address), destination (waypoint or address),
 * vehicle and optimization. The route is saved as the routing tour and its id returned (request 10).
 */
public class RoutingActivity extends Activity implements RouteListener {
	SharedPreferences preferences;
	Spinner vehicleSpinner;
	Spinner optimizationSpinner;
	TextView startText;
	TextView destinationText;
	// null start = current position
	Point start;
	Point destination;
	/**
	 * Set from the result of the search engine's accept and cleared in onRoute; while it is true,
	 * requestRoute only shows a toast, so a second tap does not send another request.
	 */
	boolean routingPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.routing_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		vehicleSpinner = (Spinner) findViewById(ResourceIds2.spinnerType);
		optimizationSpinner = (Spinner) findViewById(ResourceIds2.spinnerParameter);
		startText = (TextView) findViewById(ResourceIds2.txtStartAdress);
		destinationText = (TextView) findViewById(ResourceIds2.txtDestinationAdress);
		vehicleSpinner.setAdapter(spinnerAdapter(ArrayResourceIds.settings_routing_parameter_vehicle_values));
		vehicleSpinner.setOnItemSelectedListener(new VehicleSpinnerListener(this, preferences, getResources()));
		optimizationSpinner.setOnItemSelectedListener(new RoutingOptimizationListener(this, preferences, getResources()));
		findViewById(ResourceIds2.btnStartAdress).setOnClickListener(new OpenCitySearchListener2(this));
		findViewById(ResourceIds2.btnDestinationAdress).setOnClickListener(new OpenCitySearchListener(this));
		findViewById(ResourceIds2.btnStartNavigation).setOnClickListener(v -> requestRoute());
		// -1 marks a missing extra; the poi is loaded by its id, and the Point takes longitude
		// first, the same order used for GPS and address points.
		long poiId = getIntent().getLongExtra("DestinationWaypoint", -1);
		if (poiId != -1) {
			Poi poi = new Poi(poiId);
			destination = new Point(poi.getLng(), poi.getLat());
			destinationText.setText(poi.getTitle());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the parameter settings may have changed meanwhile
		vehicleSpinner.setSelection(indexOf(ArrayResourceIds.settings_routing_parameter_vehicle_keys,
				preferences.getString("settings_routing_parameter_vehicle", getString(StringResources.settings_routing_parameter_vehicle_keys_default))));
		// Rebuilds the optimization spinner after the vehicle one, since its keys and its default
		// depend on whether the stored vehicle is bicycle.
		updateRoute();
	}

	private ArrayAdapter<CharSequence> spinnerAdapter(int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private int indexOf(int keysArray, String key) {
		// An unknown key gives indexOf -1, which is clamped to 0, so a stored key missing from the
		// array selects the first spinner entry.
		return Math.max(0, Arrays.asList(getResources().getStringArray(keysArray)).indexOf(key));
	}

	private boolean isBike() {
		// With no vehicle stored this defaults to feet, so an unset preference never counts as
		// bicycle.
		return "bicycle".equals(preferences.getString("settings_routing_parameter_vehicle", "feet"));
	}

	private String optimizationKey() {
		String vehicle = preferences.getString("settings_routing_parameter_vehicle", "feet");
		if ("bicycle".equals(vehicle)) {
			return "settings_routing_bike_parameter_optimization";
		}
		// Any other vehicle value, such as car, reads the car optimization key.
		return "feet".equals(vehicle) ? "settings_routing_feet_parameter_optimization" : "settings_routing_car_parameter_optimization";
	}

	private String optimization() {
		// Bicycle has its own default optimization key; feet and car share the other one.
		return preferences.getString(optimizationKey(), getString(isBike() ? StringResources.settings_routing_parameter_bike_optimization_keys_default
				: StringResources.settings_routing_parameter_optimization_keys_default));
	}

	/**
	 * The vehicle has changed: offer its optimizations, the stored one selected.
	 */
	void updateRoute() {
		boolean bike = isBike();
		// The value and key arrays must be in the same order, because the position found among the
		// keys selects the same position among the displayed values.
		optimizationSpinner.setAdapter(spinnerAdapter(bike ? ArrayResourceIds.settings_routing_parameter_bike_optimization_values
				: ArrayResourceIds.settings_routing_parameter_optimization_values));
		optimizationSpinner.setSelection(indexOf(bike ? ArrayResourceIds.settings_routing_parameter_bike_optimization_keys
				: ArrayResourceIds.settings_routing_parameter_optimization_keys, optimization()));
	}

	void requestRoute() {
		if (routingPending) {
			Toast.makeText(this, getString(StringResources.routing_request_onegoing), Toast.LENGTH_SHORT).show();
			return;
		}
		if (destination == null) {
			Toast.makeText(this, getString(StringResources.routing_request_nodestination), Toast.LENGTH_LONG).show();
			return;
		}
		Point from = start;
		// A start chosen from an address wins; otherwise the current position is used, and if even
		// that is missing the start-address screen opens with request 20 and onActivityResult
		// calls this method again.
		if (from == null) {
			Location location = MainApplication.getInstance().getCurrentPosition();
			if (location == null) {
				// no GPS position: let the user choose the start address
				startActivityForResult(new Intent(this, RoutingSettingActivity.class), 20);
				return;
			}
			from = new Point(location.getLongitude(), location.getLatitude());
		}
		RoutingRequest request = new RoutingRequest();
		request.setFrom(from);
		request.setTo(destination);
		request.setVehicleByName(preferences.getString("settings_routing_parameter_vehicle", "feet"));
		request.setOptimizationByName(optimization());
		// accept reports whether the engine took the request; only then does the activity wait for
		// onRoute, otherwise the flag stays false and a failure toast is shown.
		routingPending = MainApplication.getInstance().getSearchEngine().accept(request, this);
		if (routingPending) {
			setProgressBarIndeterminateVisibility(true);
		} else {
			Toast.makeText(this, getString(StringResources.routing_request_failed), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onProgress(float progress) {
		return true;
	}

	@Override
	public void onRoute(Route route) {
		// Cleared first, so a failed or finished route lets the user request again.
		routingPending = false;
		// Fewer than two points cannot form a route, so a single point counts as a failure just
		// like a null route.
		if (route == null || route.getPoints() == null || route.getPoints().size() < 2) {
			setProgressBarIndeterminateVisibility(false);
			Toast.makeText(this, getString(StringResources.routing_request_failed), Toast.LENGTH_LONG).show();
			return;
		}
		// Hands the route points to TrackExportTask, which is created with this activity.
		new TrackExportTask(this).execute(route.getPoints());
	}

	/**
	 * Stores the route as the routing tour (replacing the former one) and returns its id, -1 on failure.
	 */
	long saveRoutingTour(String gpx) {
		String dir = getFilesDir().getAbsolutePath();
		String file = getString(StringResources.routing_gpx_filename);
		try {
			// The GPX text is written to a fixed file name in the app's files directory,
			// overwriting any earlier route file.
			FileOutputStream out = new FileOutputStream(new File(dir, file));
			out.write(gpx.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failed write returns -1 before any stored tour is touched.
			return -1;
		}
		// Every stored tour already imported from that file name is deleted first, so the new
		// import does not sit beside older copies of the route.
		for (Tour tour : Tour.loadMyTours()) {
			if (tour != null && file.equals(tour.getGpxFilename())) {
				tour.delete();
			}
		}
		return Tour.importGpxFile(dir, file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results of requests 10 and 20 that carry data are used; anything else is
		// ignored.
		if ((requestCode != 10 && requestCode != 20) || resultCode != RESULT_OK || data == null) {
			return;
		}
		// A missing coordinate extra defaults to 0.
		Point point = new Point(data.getDoubleExtra("longitude", 0), data.getDoubleExtra("latitude", 0));
		// target 0 sets the start; any other value, or a missing extra (default 1), sets the
		// destination.
		if (data.getIntExtra("target", 1) == 0) {
			start = point;
			startText.setText(data.getStringExtra("address"));
		} else {
			destination = point;
			destinationText.setText(data.getStringExtra("address"));
		}
		// Request 20 was opened by requestRoute for lack of a position, so the route is requested
		// again with the new start.
		if (requestCode == 20) {
			requestRoute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(LayoutIds2.routing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds2.routing_menu_settings) {
			startActivity(new Intent(this, RoutingParameterSettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
