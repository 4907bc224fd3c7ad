/*
 * Starts and stops location and sensor input for a TrackingService, choosing between the phone's
 * location source (service.trackingRepository) and an external bluetooth receiver wrapped in a
 * LocationSource according to service.bluetoothGpsEnabled. The running flag makes a start while
 * running, or a stop while stopped, do nothing. Each start first tears down the other path's
 * source so that only one source feeds the service. Both paths register the given listener for the
 * orientation sensor and, when MainApplication has the barometer enabled, a new BarometerListener
 * for pressure, which is stored in service.sensorListener.
 */
package com.talnevex.android.scout.scoutlib;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.talnevex.android.scout.bluetooth.LocationSource;
import com.talnevex.android.scout.core.AndroidGpsDevice;

class SensorGpsDevice extends AndroidGpsDevice
{
    final TrackingService service;
    final long interval;
    final float minDistance;
    final SensorManager sensorManager;
    final SensorEventListener sensorListener;
    /**
     * Set by startLocationUpdate and cleared by stopLocationUpdate; both paths share it, so a
     * start while running returns without changes even if bluetoothGpsEnabled has changed.
     */
    boolean running = false;
    /**
     * Forwards phone location updates; stop removes the same instance that start added, so it must
     * remain the same object.
     */
    final LocationListenerAdapter locationListener = new LocationListenerAdapter(this);

    SensorGpsDevice(TrackingService trackingService,
                    long interval,
                    float minDistance,
                    SensorManager sensorManager,
                    SensorEventListener sensorListener)
    {
        this.service = trackingService;
        this.interval = interval;
        this.minDistance = minDistance;
        this.sensorManager = sensorManager;
        this.sensorListener = sensorListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talnevex.android.scout.core.AndroidGpsDevice#startLocationUpdate()
     */
    @Override
    public void startLocationUpdate() {
        if (!service.bluetoothGpsEnabled)
        {
            // using android GPS
            try
            {
                // The return inside the try block leaves the whole method, so a device that is
                // already running does not register its sensors a second time.
                if (running)
                {
                    return;
                }

                // Drops any remaining bluetooth source and unregisters the service from it before
                // the phone source is used.
                if (service.bluetoothDevice != null && service.tourRecorder != null)
                {
                    service.tourRecorder.unregisterLocationListener(service);
                    service.tourRecorder.unregisterStatusListener(service);
                    service.tourRecorder.disconnect();
                    service.tourRecorder = null;
                }

                long gpsInterval = interval;
                float gpsMinDistance = minDistance;

                if (service.groupService != null && !MainApplication.getInstance().isAndroidGpsPreferred())
                {
                    // settings of the GpsService if it has precedence over android GPS service
                    long groupInterval = service.groupService.getUpdateInterval();
                    if (groupInterval >= 0)
                    {
                        gpsInterval = groupInterval;
                    }

                    float groupMinDistance = service.groupService.getMinDistance();
                    if (groupMinDistance >= 0)
                    {
                        gpsMinDistance = groupMinDistance;
                    }
                }

                running = true;

                // start location updater
                service.trackingRepository.connect();
                // pendingHelper, when present, listens alongside locationListener and is removed
                // again in stopLocationUpdate.
                if (null != service.pendingHelper)
                {
                    service.trackingRepository.addListener(service.pendingHelper);
                }

                Log.d("Location", "register");
                service.trackingRepository.addListener(locationListener);

            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }

            // Runs after the try block, so the sensors are registered even if connecting threw
            // IllegalArgumentException.
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

            if (MainApplication.getInstance().isBarometerEnabled())
            {
                // Each start creates a fresh BarometerListener and keeps it in
                // service.sensorListener so that stop can unregister that exact instance.
                service.sensorListener = new BarometerListener(service);

                sensorManager.registerListener(service.sensorListener, sensorManager
                        .getDefaultSensor(Sensor.TYPE_PRESSURE),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        else
        {
            // using the external bluetooth device
            try
            {
                if (running)
                {
                    return;
                }

                // The phone source, its pendingHelper listener and the orientation listener are
                // taken down first; the orientation listener is registered again after the try
                // block.
                service.trackingRepository.disconnect();
                if (null != service.pendingHelper)
                    service.trackingRepository.removeListener(service.pendingHelper);
                sensorManager.unregisterListener(sensorListener);
                service.gpsStatusListener = null;

                long gpsInterval = interval;
                float gpsMinDistance = minDistance;

                if (service.groupService != null && !MainApplication.getInstance().isAndroidGpsPreferred())
                {
                    // settings of the GpsService if it has precedence over android GPS service
                    long groupInterval = service.groupService.getUpdateInterval();
                    if (groupInterval >= 0)
                    {
                        gpsInterval = groupInterval;
                    }

                    float groupMinDistance = service.groupService.getMinDistance();
                    if (groupMinDistance >= 0)
                    {
                        gpsMinDistance = groupMinDistance;
                    }
                }

                running = true;

                // Without a bluetooth device no source is created, but the sensors below are still
                // registered.
                if (service.bluetoothDevice != null)
                {
                    // The service is registered for both location and status updates before
                    // connect is called.
                    service.tourRecorder = new LocationSource(service.bluetoothDevice);
                    service.tourRecorder.registerLocationListener(service);
                    service.tourRecorder.registerStatusListener(service);
                    service.tourRecorder.connect();
                }
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }

            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

            if (MainApplication.getInstance().isBarometerEnabled())
            {
                service.sensorListener = new BarometerListener(service);

                sensorManager.registerListener(service.sensorListener, sensorManager
                        .getDefaultSensor(Sensor.TYPE_PRESSURE),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.talnevex.android.scout.core.AndroidGpsDevice#stopLocationUpdate()
      */
    @Override
    public void stopLocationUpdate()
    {

        // Which teardown runs depends on bluetoothGpsEnabled at the time of this call, not at the
        // time of the start.
        if (!service.bluetoothGpsEnabled)
        {
            if (!running)
            {
                return;
            }

            running = false;
            service.trackingRepository.disconnect();
            service.trackingRepository.removeListener(locationListener);
            if (null != service.pendingHelper)
            {
                service.trackingRepository.removeListener(service.pendingHelper);
            }
            sensorManager.unregisterListener(sensorListener);

            // The barometer listener is unregistered only while the setting is still on and a
            // start has created a listener.
            if (MainApplication.getInstance().isBarometerEnabled() && service.sensorListener != null)
            {
                sensorManager.unregisterListener(service.sensorListener);
            }
        } else
        {
            if (!running)
            {
                return;
            }

            running = false;

            // Mirrors the start: unregisters the service from the bluetooth source, disconnects it
            // and drops it so the next start creates a new one.
            if (service.bluetoothDevice != null && service.tourRecorder != null)
            {
                service.tourRecorder.unregisterLocationListener(service);
                service.tourRecorder.unregisterStatusListener(service);
                service.tourRecorder.disconnect();
                service.tourRecorder = null;
            }

            sensorManager.unregisterListener(sensorListener);

            if (MainApplication.getInstance().isBarometerEnabled() && service.sensorListener != null)
            {
                sensorManager.unregisterListener(service.sensorListener);
            }
        }

    }
}
