/*
 * Callback that receives a selected DriverMission entity.
 */
package com.peltevio.android.woodpecker.interfaces;

import com.peltevio.android.driverapp.entities.DriverMission;

public interface SelectDriverMissionListener {
	
	public void onSelectDriverMission(DriverMission driverMission);

}
