/*
 * Screen for the driver missions: it shows the activity_driver_mission layout with the
 * drivermission action bar menu and keeps the mission last chosen through the selection callback.
 */
package com.peltevio.android.driverapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.Window;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.interfaces.SelectDriverMissionListener;

public class DriverMissionListActivity extends FragmentActivity implements SelectDriverMissionListener {

	private DriverMission selectedDriverMission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_driver_mission);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_drivermission, menu);
		// Returning true makes the menu visible.
		return true;
	}

	@Override
	public void onSelectDriverMission(DriverMission driverMission) {
		selectedDriverMission = driverMission;
	}
}
