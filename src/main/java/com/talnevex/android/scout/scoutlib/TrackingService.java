/*
 * An Android service that takes location fixes, filters them and passes them on. Fixes from the
 * location provider are posted to the main thread and processed by handleLocation. That method may
 * swap in an external location, rejects implausible jumps, optionally snaps to the previous
 * position and applies barometric height. It then feeds the GPS device, two broadcasts, the
 * GroupService and the geofences. The last accepted position, its fix time and the rejection count
 * are shared across calls; onCreate must run first, building the device, tacho, timer and
 * navigation objects and prefixing the broadcast action names with the package name.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.talnevex.android.scout.bluetooth.LocationSource;
import com.talnevex.android.scout.core.AndroidGpsDevice;
import com.talnevex.android.scout.core.AndroidLocalization;
import com.talnevex.android.scout.core.AndroidTimer;
import com.talnevex.android.scout.core.GpsTacho;
import com.talnevex.android.scout.core.Navigation;
import com.talnevex.android.scout.map.Geofence;
import com.talnevex.android.scout.map.GeofenceListener;
import com.talnevex.android.scout.map.LocationCallback;
import com.talnevex.android.scout.scoutlib.group.GroupService;

import extgps.lib.core.api.status.GpsStatusEvent;
import extgps.lib.core.api.status.GpsStatusListener;
import extgps.lib.core.model.status.GpsStatusCode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

/**
 * Service that receives GPS positions and passes them on to the GPS device, the tacho,
 * the group service and the geofences. Position, accuracy and status changes are broadcast.
 */
public class TrackingService extends Service
        implements SharedPreferences.OnSharedPreferenceChangeListener, GeofenceListener, LocationCallback, GpsStatusListener {
    /**
     * Action names start as bare defaults and are replaced with package-prefixed values in
     * onCreate, so receivers should read them after the service is created; otherwise they
     * register for the unprefixed action and miss the broadcasts.
     */
    public static String tachoDataChangedIntent = "Intent_TachoDataChanged";
    public static String tachoStatusChangedIntent = "Intent_TachoStatusChanged";
    public static String tachoAccuracyChangedIntent = "Intent_TachoAccuracyChanged";
    public static String groupFunctionalityIntent = "Intent_GroupFunctionality";
    public static String noGroupFunctionalityIntent = "Intent_NoGroupFunctionality";
    public static String gpsPositionUpdateIntent = "Intent_GPSPositionUpdate";
    public static String geoFenceUpdateIntent = "Intent_GeoFenceUpdate";

    private static int retryLimit = 10;

    SharedPreferences preferences;

    protected AndroidGpsDevice controller;

    BarometricHeightCorrector barometer;
    private boolean barometerLogging = false;
    SensorEventListener sensorListener = null;

    private static final UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    boolean started = false;

    /**
     * Returned from every onBind call, so all clients share one binder.
     */
    private TrackingBinder localBinder = new TrackingBinder(this);

    AndroidTimer timer;

    private AndroidGpsDevice gpsDevice;
    private GpsTacho gpsTacho;
    private AndroidLocalization localization;
    private Navigation navigation;

    /**
     * Device clock time (UTC) of the last fix pushed to gpsDevice, whether by handleLocation or by
     * fireLastKnownPosition; it is null until the first push, which keeps onGpsStatusChanged from
     * reporting a lost fix.
     */
    private Time lastFixTime;

    GroupService groupService = null;
    boolean serviceBound = false;

    private double defaultLongitude = 9.2;
    private double defaultLatitude = 48.2;

    /**
     * The last accepted position, possibly snapped; it stays at 0,0 until a fix passes the speed
     * filter, and fireLastKnownPosition resends it.
     */
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;
    private boolean hasFix = false;
    /**
     * Horizontal accuracy in metres of the latest fix, or -1 before any fix; handleLocation sets
     * it even for fixes it later rejects.
     */
    private float accuracy = -1;


    private GregorianCalendar startTime = null;

    private boolean snapToPrevious = false;//flag to control that new fixes are set to the previous position if they are within the horizontal accuracy
    /**
     * A value of -1000 lies outside every valid latitude and longitude, and marks that no fix has
     * been accepted yet.
     */
    private double previousFilteredLatitude = -1000.0;
    private double previousFilteredLongitude = -1000.0;

    /**
     * Location time in ms of the last accepted fix; 0 makes the speed filter treat the next fix as
     * a fresh start.
     */
    private long previousFixTime = 0;

    /**
     * The last plausible speed, or -1 while none is known; it replaces speeds above 100.
     */
    private double lastSpeed = -1.0;
    /**
     * Counts consecutive fixes dropped by the speed filter; each accepted fix resets it to 0.
     */
    private int rejectedFixCount = 0;
    private boolean gpxRecording = false;

    private GpxTrackWriter rawGpxWriter = null;
    private GpxTrackWriter modifiedGpxWriter = null;
    GpsStatus.Listener gpsStatusListener = null;

    private boolean useBarometerHeights = true;

    private ArrayList<Geofence> geoFenceListeners = null;

    /**
     * Fixes within recentWindowMillis (60 s) of location time of the newest one; while the list is
     * null, handleLocation collects nothing.
     */
    private LinkedList<Location> recentLocations = null;
    private long recentWindowMillis = 60000;

    /**
     * Set by onEnter and onExit during one notifyGeoFences pass, and cleared at the start of each
     * pass.
     */
    private boolean geoFenceEntered = false;
    private boolean geoFenceLeft = false;

    private BluetoothAdapter bluetoothAdapter = null;
    private boolean bluetoothAvailable = false;
    BluetoothDevice bluetoothDevice = null;
    private String bluetoothDeviceName = null;
    boolean bluetoothGpsEnabled = false;

    /**
     * Bound to the main looper, since the service object is created on the main thread.
     */
    final Handler handler = new Handler();


    Runnable statusTask = new TimeUpdateRunnable(this);

    LocationSource tourRecorder = null;

    /**
     * Leaves bluetoothAvailable false when the device has no Bluetooth adapter.
     */
    private void initBluetoothAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAvailable = true;
        }
    }

    /**
     * Picks the first bonded device whose name equals deviceName, stores it in bluetoothDevice and
     * returns true; a null name or no match returns false and leaves the previous device in place.
     */
    private boolean selectBondedDevice(String deviceName) {

        if (deviceName != null) {
            if (bluetoothAdapter == null) {
                initBluetoothAdapter();
            }

            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices.size() > 0) {
                for (BluetoothDevice cdevice : bondedDevices) {
                    if (cdevice != null) {
                        if (deviceName.equals(cdevice.getName())) {
                            this.bluetoothDevice = cdevice;
                            return true;
                        }
                    }
                }
            }

        }

        return false;

    }


    /**
     * Drops entries from the head whose time is more than recentWindowMillis before loc, stopping
     * at the first one inside the window, then appends loc. With the 60000 ms window and loc at
     * 100000 ms, an entry at 39999 is removed and one at 40000 is kept. The head-only scan relies
     * on entries arriving in time order, and synchronized guards the list against concurrent
     * callers.
     */
    private synchronized void addRecentLocation(Location loc) {
        if (recentLocations != null) {
            if (recentLocations.size() > 0) {
                Location first = recentLocations.getFirst();
                while (first != null) {
                    boolean inWindow = (loc.getTime() - first.getTime()) <= recentWindowMillis;
                    if (!inWindow) {
                        recentLocations.removeFirst();
                        if (recentLocations.size() != 0) {
                            first = recentLocations.getFirst();
                        } else {
                            first = null;
                        }
                    } else {
                        first = null;
                    }
                }
            }


            recentLocations.add(loc);
        }


    }

    /**
     * Creates the corrector only when the application reports a barometer; otherwise barometer
     * stays null, which skips every barometer step in handleLocation and in tracking start and
     * stop.
     */
    private void initBarometer() {
        if (MainApplication.getInstance().isBarometerAvailable()) {

            barometer = new BarometricHeightCorrector();
            if (barometerLogging) {
                barometer.setDirectory("/sdcard/barometertakwak/");
                barometer.setFileName("test");
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The default here is false, which overrides the field's initial true whenever a
            // barometer exists; onSharedPreferenceChanged rereads this setting later.
            useBarometerHeights = preferences.getBoolean("settings_use_barometer_heights", false);
        }
    }

    private void initGpsTacho() {
        gpsTacho = new TachoBroadcaster(this);
    }

    private void initLocalization() {

        String profilePath = getApplicationContext().getFilesDir().getAbsolutePath();
        String nativeResPath = profilePath + "/nres/";
        // The path is the app files directory plus /nres/ plus the file name from the string
        // resource; reloadLocalization rebuilds it the same way.
        localization = new AndroidLocalization(nativeResPath+getString(StringResources.native_local_file));


    }

    private void initTimer() {
        timer = new IntervalTimer(this);
    }

    private void initNavigation() {
        navigation = new NavigationBroadcaster(this);

    }

    private void initGpsDevice() {
        // Minimum update time and distance are read from the application settings once, when the
        // device is built.
        long interval = MainApplication.getInstance().getGpsMinTime();
        float distance = MainApplication.getInstance().getGpsMinDistance();
        SensorManager sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        BarometerListener baroListener = new BarometerListener(this);
        gpsDevice = new SensorGpsDevice(this, interval, distance, sensorMgr, baroListener);
        if (gpsDevice != null) {
            double geoidCorr = MainApplication.getInstance().getGeoidCorrection();
            gpsDevice.setGeoidCorrection(geoidCorr);
        }


    }


    /**
     * Processes one fix on the main thread, as posted by onLocationUpdate. The steps run in a
     * fixed order: choose the source, write the raw point, compute accuracies, apply the speed
     * filter (which may return early), snap, apply the barometer, store the filtered state, clean
     * up the speed, then publish. A rejected fix still updates accuracy and hasFix and is written
     * to the raw GPX track and the recent list, but publishes nothing.
     */
    final void handleLocation(Location loc) {

        Location currentLocation;
        //in case of an external gps use its current location
        if (MainApplication.getInstance().getExternalLocation() != null){
            currentLocation = MainApplication.getInstance().getExternalLocation();
        } else {
            currentLocation = loc;
        }
        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();


        // The raw track gets every incoming fix before any filtering, with altitude 0.
        if (gpxRecording && rawGpxWriter != null) {
            rawGpxWriter.writeTrackPoint(longitude, latitude, 0);
        }
        if (recentLocations != null) {
            addRecentLocation(currentLocation);
        }


        DecimalFormat fmt = new DecimalFormat("#00.000000000");

        int altitude = (int) currentLocation.getAltitude();
        accuracy = -1;
        float verticalAccuracy = -1;
        float bearing = 0.0F;
        double vAcc = -1.0;
        // Without an accuracy the fix is assumed to be 20 m and vertical accuracy stays -1. With
        // one, vertical accuracy is estimated at 1.8 times horizontal when an altitude is present,
        // so 10 m gives 18 m.
        if (!currentLocation.hasAccuracy()) {
            accuracy = 20.0F;
        } else {
            accuracy = currentLocation.getAccuracy();
            if (!currentLocation.hasAltitude()) {
                verticalAccuracy = -1;
            } else {

                verticalAccuracy = accuracy * 1.8F;
            }

        }

        Bundle extraData = currentLocation.getExtras();
        if (extraData != null) {
            // A positive vAcc extra in the fix's bundle overrides the estimate; a missing key
            // reads as 0.0 and keeps it.
            vAcc = extraData.getDouble("vAcc");
            if (vAcc > 0.0) {
                verticalAccuracy = (float) vAcc;
            }
        }

        hasFix = true;

        //speed filter in case of an internal gps
        if (MainApplication.getInstance().isSpeedFilterEnabled() && MainApplication.getInstance().getExternalLocation() == null) {
            float speedThreshold = MainApplication.getInstance().getSpeedFilterThreshold();

            // With no accepted fix yet (previousFixTime is 0), the fix passes unchecked.
            boolean freshStart = previousFixTime <= 0;
            // After more than getMaxRejectedFixes consecutive rejections the check is skipped so
            // tracking cannot stall: with a maximum of 3, four fixes in a row are dropped and the
            // fifth is accepted.
            if (!freshStart && (rejectedFixCount <= MainApplication.getInstance().getMaxRejectedFixes())) {
                float timeDiff = (currentLocation.getTime() - previousFixTime) / 1000.0f;
                float[] distances = new float[1];
                Location.distanceBetween(latitude, longitude, previousFilteredLatitude, previousFilteredLongitude, distances);

                if (timeDiff > 0) {
                    // Metres divided by seconds, times 3.6, gives km/h: 50 m in 2 s is 25 m/s, or
                    // 90 km/h, and is rejected if the threshold is below that. A timeDiff of 0 or
                    // less never rejects.
                    float gpsSpeed = distances[0] / timeDiff * 3.6f;
                    if (gpsSpeed > speedThreshold) {
                        rejectedFixCount++;
                        return;
                    }
                }
            }
        }
        // Only accepted fixes reach this point; the count resets and the new position becomes the
        // last one.
        rejectedFixCount = 0;
        lastLatitude = latitude;
        lastLongitude = longitude;

        if (snapToPrevious) {

            if ((previousFilteredLatitude > -1000.0) && (previousFilteredLongitude > -1000.0)) {
                float[] distances = new float[2];
                Location.distanceBetween(previousFilteredLatitude, previousFilteredLongitude,
                        lastLatitude, lastLongitude, distances);
                // Movement smaller than the current accuracy keeps the previous position: with an
                // accuracy of 15 m, a fix 8 m away reports the old coordinates, while one 20 m
                // away moves.
                if (distances[0] < accuracy) {
                    lastLongitude = previousFilteredLongitude;
                    lastLatitude = previousFilteredLatitude;
                    longitude = lastLongitude;
                    latitude = lastLatitude;
                }
            }

        }
        if (barometer != null) {
            // The corrector receives the fix's own accuracy, not the 20 m fallback, together with
            // the wall clock time.
            barometer.onGpsLocation(lastLongitude, lastLatitude, currentLocation.hasAltitude(),
                    altitude, currentLocation.getAccuracy(), System.currentTimeMillis());
            //use the barometer corrected height once the corrector is initialized
            if (barometer.isInitialized() && useBarometerHeights) {
                altitude = (int) barometer.getCorrectedHeight();
            }
        }


        // These are stored after snapping, so the next speed check and snap compare against the
        // position actually reported.
        previousFilteredLatitude = lastLatitude;
        previousFilteredLongitude = lastLongitude;
        previousFixTime = currentLocation.getTime();


        //get start time from the first recorded location
        if (startTime == null) {
            // Set once per service instance from the first accepted fix, and never cleared.
            startTime = new GregorianCalendar();
            startTime.setTimeInMillis(currentLocation.getTime());
        }


        double speed = 0;

        if (currentLocation.hasSpeed()) {

            speed = currentLocation.getSpeed();
            // Speeds above 100 m/s are treated as glitches and replaced by the last plausible
            // speed, or by 0 when there is none; the replacement then becomes lastSpeed again.
            if (speed > 100.0) {

                // implausible speed: fall back to the last accepted one
                if (lastSpeed >= 0.0) {
                    speed = lastSpeed;
                } else {
                    speed = 0.0;
                }

            }
            lastSpeed = speed;
        }

        if (currentLocation.hasBearing()) {
            bearing = currentLocation.getBearing();
        }


        // Convert milliseconds to seconds
        long nowMillis = currentLocation.getTime() / 1000;

        // The timestamp sent to gpsDevice is the device clock at processing time, rounded to whole
        // seconds, not the fix time; the group service gets the fix time in seconds through
        // nowMillis.
        Time t = new Time("UTC");
        t.setToNow();
        lastFixTime = t;
        long nowSeconds = Math.round(t.toMillis(true) / 1000.0);

        if (gpxRecording && modifiedGpxWriter != null) {
            modifiedGpxWriter.writeTrackPoint(longitude, latitude, 0);
        }

        gpsDevice.fireLocationUpdate(latitude, longitude, altitude, accuracy,
                verticalAccuracy, speed, nowSeconds, 0);

        //broadcast current accuracy
        Intent broadcastIntent = new Intent(tachoAccuracyChangedIntent);
        // Add data
        broadcastIntent.putExtra("Accuracy", accuracy);
        // The accuracy broadcast carries only horizontal accuracy, and the position broadcast only
        // latitude and longitude; altitude, speed and vertical accuracy go only to gpsDevice and
        // the group service.
        TrackingService.this.sendBroadcast(broadcastIntent);

        //send position updates to potential listeners
        Intent positionIntent = new Intent(gpsPositionUpdateIntent);
        // Add data
        positionIntent.putExtra("Latitude", latitude);
        positionIntent.putExtra("Longitude", longitude);
        TrackingService.this.sendBroadcast(positionIntent);


        // Skipped while groupService is null; otherwise the position, the tacho totals, the
        // distance computation and the own record are updated, in that order.
        if (groupService != null) {
            groupService.updateLocation((float) latitude, (float) longitude, altitude, (float) speed, accuracy, verticalAccuracy, (int) nowMillis, bearing);
            float avSpeed = gpsTacho.getAverageSpeed();
            float recordedDist = gpsTacho.getRecordedDistance();
            int time = gpsTacho.getElapsedTime();

            groupService.setTrackingStats(avSpeed, recordedDist, time);
            groupService.computeNavigationDistances();
            groupService.updateOwnRecord();
        }

        if (MainApplication.getInstance().isGeofencingEnabled()) {
            notifyGeoFences(currentLocation);
        }

    }

    /**
     * Calls each fence's updateLocation with the unsnapped fix and sends one geoFenceUpdateIntent
     * if any fence reported an enter or exit through onEnter or onExit during this pass; null
     * fences are skipped.
     */
    private void notifyGeoFences(Location loc) {
        if (MainApplication.getInstance().isGeofencingEnabled()) {
            if (geoFenceListeners != null) {
                geoFenceEntered = false;
                geoFenceLeft = false;
                for (int i = 0; i < geoFenceListeners.size(); i++) {
                    Geofence fence = geoFenceListeners.get(i);
                    if (fence != null) {
                        fence.updateLocation(loc);
                    }
                }
                if (geoFenceEntered || geoFenceLeft) {
                    Intent intent = new Intent(geoFenceUpdateIntent);
                    sendBroadcast(intent);
                }
            }
        }
    }

    public GpsTacho getGpsTacho() {
        return gpsTacho;
    }

    /**
     * Returns null when the device has no Bluetooth adapter.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        if (bluetoothAdapter == null) {
            initBluetoothAdapter();
        }

        if (bluetoothAvailable) {
            return bluetoothAdapter.getBondedDevices();
        }


        return null;
    }


    /**
     * Get the timestamp of the last fix received from the GPS.
     * The timestamp in milliseconds since 1970 as a long integer.
     *
     * @return Timestamp of the last GPS fix, 0 if none received up to now.
     */
    public long getLastFixTime() {
        // Only accepted fixes update this value; rejected fixes and fireLastKnownPosition leave it
        // unchanged.
        return previousFixTime;
    }


    @Override
    public void onLocationUpdate(Location location) {
        // Fixes may arrive on another thread; posting to the main looper makes handleLocation run
        // there, serialised with other main-thread work.
        TrackingLocationRunnable work = new TrackingLocationRunnable(this, location);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(work);

    }

    @Override
    public void onGpsStatusChanged(GpsStatusEvent info) {

        GpsStatusCode status = info.getStatus();

        // Only GPS_NA is acted on, and only after at least one fix has been pushed. When more than
        // 20 s have passed since then, hasFix clears, the last position is resent and a status
        // broadcast goes out. With the internal GPS, fireLastKnownPosition resets lastFixTime, so
        // another GPS_NA within the next 20 s does nothing.
        if (status == GpsStatusCode.GPS_NA && this.lastFixTime != null) {
            //no GPS available: drop the fix if no position arrived for more than 20 seconds
            Time now = new Time("UTC");
            now.setToNow();
            long timeDiff = now.toMillis(true) - this.lastFixTime.toMillis(true);

            boolean fixLost = timeDiff > 20000;
            if (fixLost) {
                hasFix = false;
                fireLastKnownPosition();
                sendBroadcast(new Intent(TrackingService.tachoStatusChangedIntent));
            }
        }
    }

    public AndroidGpsDevice getGpsDevice() {
        return gpsDevice;
    }

    public Navigation getNavigation() {
        return navigation;
    }


    public void startTracking() {
        // Writers are created only when missing, so repeated calls keep using the open writers;
        // stopTracking closes and clears them so the next start opens them again.
        if (gpxRecording) {
            String defaultTrackingDir = MainApplication.getInstance().getTrackingDirectory();
            if (rawGpxWriter == null) {
                rawGpxWriter = new GpxTrackWriter();
                rawGpxWriter.setDirectory(defaultTrackingDir);
                rawGpxWriter.setTrackName("SysGpsPos");
                rawGpxWriter.setFileName("SysGpsPos.gpx");
                rawGpxWriter.open();
            }
            if (modifiedGpxWriter == null) {
                modifiedGpxWriter = new GpxTrackWriter();
                modifiedGpxWriter.setDirectory(defaultTrackingDir);
                modifiedGpxWriter.setTrackName("ModifiedGpsPos");
                modifiedGpxWriter.setFileName("ModifiedGpsPos.gpx");
                modifiedGpxWriter.open();
            }
        }
        if (MainApplication.getInstance().isBarometerAvailable() && barometer != null && barometerLogging) {
            barometer.startLogging();
        }
        if (groupService != null) {

            groupService.startTracking();

        }


    }

    public void stopTracking() {
        if (gpxRecording) {
            if (rawGpxWriter != null) {
                rawGpxWriter.close();
                rawGpxWriter = null;
            }
            if (modifiedGpxWriter != null) {
                modifiedGpxWriter.close();
                modifiedGpxWriter = null;
            }
        }
        if (MainApplication.getInstance().isBarometerAvailable() && barometer != null && barometerLogging) {
            barometer.stopLogging();
        }
        if (groupService != null) {

            groupService.stopTracking();


        }
    }

    /**
     * Passes the flag to the group service; the call is ignored while groupService is null.
     */
    public void setGroupActive(boolean active) {
        if (groupService != null) {
            groupService.setTrackRecording(active);
        }
    }


    public double getLastLongitude() {
        return lastLongitude;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    public boolean hasFix() {
        if (MainApplication.getInstance().getExternalLocation() == null){
            // if internal gps is used
            return hasFix;
        } else {
            //if an external gps is used -> last known position available to activate the map
            return true;
        }
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Resends the last accepted position with altitude 0, accuracies of -1, speed 0 and the
     * current time, and does nothing while an external location is set. Before any accepted fix it
     * sends 0,0.
     */
    public void fireLastKnownPosition() {
        if (MainApplication.getInstance().getExternalLocation() == null) {
            if (groupService != null) {
                groupService.updateLocationSimple((float) lastLatitude, (float) lastLongitude);
            }
            if (gpsDevice != null) {
                Time t = new Time("UTC");
                t.setToNow();
                this.lastFixTime = t;
                long nowSeconds = Math.round(t.toMillis(true) / 1000.0);


                gpsDevice.fireLocationUpdate(lastLatitude, lastLongitude, 0, -1.0, -1.0, 0.0, nowSeconds, 0);

            }
        }
    }

    public void reloadLocalization() {
        initLocalization();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return localBinder;
    }

    LocationProvider trackingRepository;
    // an extra listener handed to the location provider with the device listener, if set
    com.talnevex.android.scout.scoutlib.LocationCallback pendingHelper = null;

    @Override
    public void onCreate() {
        super.onCreate();

        this.trackingRepository = LocationProvider.getInstance(MainApplication.getInstance());

        // The package-name prefix keeps these actions distinct between apps that use the same
        // code, and it is applied before anything in this service sends a broadcast.
        tachoDataChangedIntent = getPackageName() + "Intent_TachoDataChanged";
        tachoStatusChangedIntent = getPackageName() + "Intent_TachoStatusChanged";
        tachoAccuracyChangedIntent = getPackageName() + "Intent_TachoAccuracyChanged";
        groupFunctionalityIntent = getPackageName() + "Intent_GroupFunctionality";
        noGroupFunctionalityIntent = getPackageName() + "Intent_NoGroupFunctionality";
        gpsPositionUpdateIntent = getPackageName() + "Intent_GPSPositionUpdate";
        geoFenceUpdateIntent = getPackageName() + "Intent_GeoFenceUpdate";

        initLocalization();

        initGpsDevice();

        initGpsTacho();

        initTimer();

        initNavigation();

        initBarometer();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // watch for changes in gps settings
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Reads the Bluetooth GPS settings and preselects the bonded device with the stored name;
        // a missing name leaves bluetoothDevice unset.
        bluetoothDeviceName = preferences.getString("settings_bluetooth_gps_device", null);

        bluetoothGpsEnabled = preferences.getBoolean("settings_enable_bluetooth_gps", false);

        selectBondedDevice(bluetoothDeviceName);

        boolean enableGeoFence = MainApplication.getInstance().isGeofencingEnabled();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener registered in onCreate, so this destroyed service is no longer
        // called on setting changes.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);

        if (getGpsDevice() != null) {
            getGpsDevice().stopLocationUpdate();
        }

        // Unbinding is attempted only when serviceBound is set; any exception is printed and does
        // not stop the shutdown.
        if (serviceBound) {
            try {
                getApplicationContext().unbindService(groupServiceConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The application is told last, after location updates have stopped and the group service
        // has been released.
        MainApplication.getInstance().onTrackingServiceDestroyed();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // This runs for every changed key, not only the ones read here, so each call rereads all
        // three settings.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        useBarometerHeights = this.preferences.getBoolean("settings_use_barometer_heights", false);
        bluetoothGpsEnabled = preferences.getBoolean("settings_enable_bluetooth_gps", false);
        String prevDevice = this.bluetoothDeviceName;
        this.bluetoothDeviceName = preferences.getString("settings_bluetooth_gps_device", null);

        // The bonded device is looked up again only when the name changed or none was set before;
        // a name changed to null keeps the old device.
        if (prevDevice == null || (!prevDevice.equals(this.bluetoothDeviceName))) {
            selectBondedDevice(this.bluetoothDeviceName);
        }

        //disable Bluetooth gps if user has switched it off in the settings
        if ((!bluetoothGpsEnabled) && this.tourRecorder != null) {
            // Turning the setting off detaches both listeners and disconnects the recorder;
            // turning it on again does not reconnect here.
            this.tourRecorder.unregisterLocationListener(this);
            this.tourRecorder.unregisterStatusListener(this);
            this.tourRecorder.disconnect();
            this.tourRecorder = null;
        }
    }

    /**
     * Connection to the {@link GroupService}, bound when the group functionality is requested.
     */
    private ServiceConnection groupServiceConnection = new TrackingServiceConnection(this);



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets Android restart the service with a null intent, which only skips the
        // binding step.
        if (intent != null) {
            if (groupFunctionalityIntent.equals(intent.getAction())) {
                final Intent appIntent = new Intent(this, GroupService.class);

                // Each start with groupFunctionalityIntent binds GroupService through the same
                // connection, and BIND_AUTO_CREATE creates the service on demand.
                getApplicationContext().bindService(appIntent, groupServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }

            return Service.START_STICKY;
        }
        return Service.START_STICKY;

    }

    public void setSnapToPrevious(boolean snapToPrev) {
        snapToPrevious = snapToPrev;
    }

    public GregorianCalendar getStartTime() {
        return startTime;
    }

    /**
     * Empties the list but keeps it, so later addGeoFence calls reuse it.
     */
    public void clearGeoFences() {
        if (geoFenceListeners != null) {
            geoFenceListeners.clear();
        }
    }

    /**
     * Fences added while geofencing is disabled are dropped rather than kept for later; the list
     * is created on the first accepted add.
     */
    public void addGeoFence(Geofence fence) {
        if (MainApplication.getInstance().isGeofencingEnabled()) {
            if (geoFenceListeners == null) {
                geoFenceListeners = new ArrayList<Geofence>();
            }
            geoFenceListeners.add(fence);
        }
    }

    @Override
    public void onEnter(Geofence geofence) {
        // Only records the event; notifyGeoFences turns it into one broadcast per pass.
        geoFenceEntered = true;
    }

    @Override
    public void onExit(Geofence geofence) {
        geoFenceLeft = true;
    }
}
