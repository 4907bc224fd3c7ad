/*
 * Feeds orientation-sensor headings to the map activity's native layer and decides when the map
 * needs a redraw. Events from other sensor types, and any event before glMapView exists, are
 * ignored.
 */
package com.talnevex.android.scout.scoutlib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class MapSensorListener implements SensorEventListener {

    final MapActivity activity;

    MapSensorListener(final MapActivity activity) {
        this.activity = activity;
    }

    /**
     * Accuracy changes are ignored; only heading values matter here.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && this.activity.glMapView != null) {

            final float newHeading = event.values[0];

            // Only in position mode 2 is the heading also passed under mode code 77.
            if (MainApplication.getInstance().getPositionMode() == 2) {
                MapActivity.nativeSetMode(77, (int) newHeading * 100);
            }

            // For the orientation sensor, values[0] is the azimuth in degrees. Scaled by 100 and
            // truncated, 123.456 becomes 12345.
            MapActivity.nativeSetMode(75, (int) (newHeading * 100f));

            // arrowRotationOffset holds the last heading that passed this test. A move from 10 to
            // 16 passes and updates it, while 10 to 14 does not. A render is requested only if
            // nativeSetMode(400, 3) also returns 1.
            if (Math.abs(newHeading - this.activity.arrowRotationOffset) > 5) {
                this.activity.arrowRotationOffset = newHeading;
                if (MapActivity.nativeSetMode(400, 3) == 1) {
                    this.activity.requestRender();
                }
            }

            // Runs for every orientation event, whether or not the 5-degree threshold was passed.
            this.activity.updateOrientationArrow();
        }
    }

}
