package com.talnevex.android.scout.scoutlib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands the air pressure readings on to the barometric height corrector of the tracking service.
 */
class BarometerListener implements SensorEventListener
{
	final TrackingService service;

	BarometerListener(TrackingService trackingService)
	{
		service = trackingService;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_PRESSURE && service.barometer != null)
		{
			service.barometer.onPressure(event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
