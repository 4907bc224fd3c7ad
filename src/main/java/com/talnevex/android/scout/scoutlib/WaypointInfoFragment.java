package com.talnevex.android.scout.scoutlib;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevex.android.scout.core.CoordsHelper;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.core.TimestampFormatter;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.map.SessionListener;
import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;

/**
 * Shows, creates or edits a waypoint, with distance and bearing fields measured from the current
 * GPS position. Map updates arrive through SessionListener and routing results through
 * RouteListener. Setup needs rootView, so it runs from onCreateView after inflation.
 */
public class WaypointInfoFragment extends Fragment implements RouteListener, SessionListener{

/**
 * Mode values read from the "mode" argument. A missing argument gives 0, which matches none of
 * them.
 */
public static int MODE_NEW = 1;
public static int MODE_VIEW = 2;
public static int MODE_EDIT = 3;

int mode = 0;

View rootView;
    long poiId;
    Poi poi = null;
    EditText distanceEdit = null;
    EditText bearingEdit = null;

    Button editButton = null;

    // when ever possible sync hint changes to the map points
    boolean syncToMap = true;
    // whenever set to false, this view is no longer updated from the map
    boolean updateHints = true;
    // indicates if a routing request is still pending
    boolean routingPending = false;
    int pendingCount = 0;
    int retryCount = 0;
    int selectedIndex = 0;
    int listIndex = 0;
    boolean inputsReady = false;
    // indicates if inputs are disabled for editing
    boolean inputsDisabled = false;
    double lastLat = 0.0;
    double lastLng = 0.0;

    /**
     * Default ARGB colour, replaced by the resource colour in setUpWaypoint.
     */
    int actionColor = 0xFF087508;

    // handler for map operations
    CoordinateEditor mapHelper = null;
    /**
     * Sentinel returned by the parse methods and compared by exact equality against map
     * coordinates. It lies outside every valid bearing, distance or coordinate.
     */
    static double NO_VALUE = -1000000.0;

    // set on a later resume, skips the next update registration while not visible
    private boolean pendingRestore = false;
    // indicates the first resume of the fragment
    private boolean firstResume = true;

    /**
     * Registered for GPS position broadcasts in registerUpdates and unregistered in onPause.
     */
    private BroadcastReceiver poiReceiver = new PoiUpdateReceiver(this);

    // ************************************** METHODS *******************************************************************

    // opens the MainActivity with the waypoint shown on the map
    final void showPoiOnMap(long poiId, boolean bearing) {
        // create the intent for the activity start
        Intent intent = new Intent();
        // finish() only schedules teardown, so startActivity below still runs from the attached
        // fragment.
        intent.setClass(getActivity(), MainActivity.class);
        intent.setAction("com.talnevex.android.scout.takwak.ShowPoiOnMap");
        intent.putExtra("com.talnevex.android.scout.takwak.PoiID", poiId);
        intent.putExtra("com.talnevex.android.scout.takwak.PoiBearing", bearing);

        // finish this activity
        getActivity().finish();

        // start the MainActivity with the new parameters
        startActivity(intent);
    }

    // when this method is called there was a position update, so hints for distance and bearing are updated.
    // only when updateHints is true, the hints are updated
    final void updateDistanceHints(double ownLat, double ownLng, double waypointLat, double waypointLng) {
        // While inputs are disabled they show placeholder text, so their hints are left alone.
        // CoordsHelper takes longitude before latitude.
        if (!inputsDisabled) {
            // get azimuth from own to waypoint
            double azi = CoordsHelper.getAzimuth(ownLng, ownLat, waypointLng, waypointLat);
            // get the distance
            double d = CoordsHelper.getDistance(ownLng, ownLat, waypointLng, waypointLat);

            // update text hints
            if (updateHints) {
                distanceEdit.setHint(formatDistance(d));
                distanceEdit.setSelection(0);
            }
            if (updateHints) {
                bearingEdit.setHint(formatBearing(azi));
                bearingEdit.setSelection(0);
            }
        }
    }

    // format bearing using dot as decimal point separator
    private String formatBearing(double b) {
        String s;
        // Rounds half up by adding 0.5 and truncating: 12.4 gives 12 and 359.6 gives 360. Values
        // above 360 are clamped to 360, and -0.7 truncates to 0.
        int it = (int) ((b + 0.5));
        if (it > 360)
            it = 360;
        // Pattern "0" prints whole numbers, and the separator is forced to '.' so output does not
        // follow the device locale.
        DecimalFormat df = new DecimalFormat("0");
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        s = df.format(it);
        return s;
    }

    // format distance using dot as decimal point separator
    private String formatDistance(double dist) {
        String s;
        // Converts to the display unit for index 0. Pattern "0" then rounds half-even, so 2.5
        // prints "2" and 3.5 prints "4".
        dist = Settings.convertToUnit(dist, 0);
        DecimalFormat df = new DecimalFormat("0");
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        s = df.format(dist);
        return s;
    }

    // function to parse a string as bearing
    final double parseBearing(String s) {
        // Returns the value for 0 to 360 inclusive, and NO_VALUE for out-of-range, unparsable or
        // null input.
        double v = NO_VALUE;
        try {
            v = Double.parseDouble(s);
            if (!(v < 0 || v > 360)) {
                return v;
            } else {
                return NO_VALUE;
            }
        } catch (final Exception e) {
            // nothing to do
        }
        return v;
    }

    // function to parse a string as distance
    final double parseDistance(String s) {
        // Negative, unparsable or null input gives NO_VALUE. Valid input is converted back from
        // the display unit for index 0, mirroring formatDistance.
        double v = NO_VALUE;
        try {
            double parsed = Double.parseDouble(s);
            if (parsed < 0) {
                return NO_VALUE;
            }
            v = Settings.convertFromUnit(parsed, 0);
        } catch (final Exception e) {
            // nothing to do
        }
        return v;
    }

    // moves the map point to the destination at the given distance and bearing from the own position
    final void updateDestinationFromBearing(double distance, double bearing) {

        // get origin coordinates
        if (MainApplication.getInstance().getCurrentPosition() != null) {
            // Does nothing without a current position. The returned array is {lng, lat}, with
            // longitude first.
            double ownLng = MainApplication.getInstance().getCurrentPosition().getLongitude();
            double ownLat = MainApplication.getInstance().getCurrentPosition().getLatitude();
            // get the target coordinate
            double newCoord[] = CoordsHelper.getDestinationFromBearingDist(ownLng, ownLat, bearing, distance);
            // extract values
            double lat = newCoord[1];
            double lng = newCoord[0];
            // update map (if syncToMap is true)
            if (syncToMap) {
                // The map point moves only while syncToMap is true.
                mapHelper.setLatitude(lat);
                mapHelper.setLongitude(lng);
            }
        }
    }

    /**
     * The placeholder text and inputsDisabled together make updateDistanceHints stop touching the
     * hints.
     */
    final void disableInputs() {
        distanceEdit.setEnabled(false);
        bearingEdit.setEnabled(false);

        distanceEdit.setText("-");
        bearingEdit.setText("-.-");

        inputsDisabled = true;
    }

    /**
     * Leaves the placeholder text set by disableInputs in the fields.
     */
    private void enableInputs() {
        distanceEdit.setEnabled(true);
        bearingEdit.setEnabled(true);

        inputsDisabled = false;
    }

    /**
     * Returns the imported tour id, or -1 when gpx is null or writing fails. The file is stored in
     * the app's files directory under a fixed resource name and is overwritten on every call.
     */
    private long saveRoutingGpx(String gpx){
        if (gpx != null) {
            // determine the routing gpx directory
            String gpxPath = getActivity().getFilesDir().getAbsolutePath();
            // get the filename from resources
            String filename = getString(StringResources.routing_gpx_filename);
            // store the routing result at the determined path
            if (writeGpxFile(gpx, gpxPath, filename, true)) {
                // import the new routing result
                return importRoutingTour(gpxPath, filename);
            }
        }
        return -1;
    }

    /**
     * Deletes only the first existing tour that points at this file name, so the re-import does
     * not sit beside it.
     */
    private long importRoutingTour(String dir, String file){
        // verify we have also a tour entry
        Tour[] tours = Tour.loadMyTours();
        // try to find the routing tour
        for (int i = 0; i < tours.length; i++) {
            if (tours[i] != null && file.equals(tours[i].getGpxFilename())) {
                tours[i].delete();
                break;
            }
        }
        // import the new route
        return Tour.importGpxFile(dir, file);
    }

    /**
     * Returns true when the file is written, or when it already exists and overwrite is false.
     * Returns false if the directory cannot be created or any exception occurs. mkdir creates only
     * the last path element.
     */
    private boolean writeGpxFile(String gpx, String dir, String file, boolean overwrite){
        try {
            // create a file with the filename indicated
            File ft = new File(dir);
            // check if the routing gpx directory already exists
            if (ft.exists()) {
                // directory already exists do not try to create a new one
            } else {
                // no directory exists yet - so try to create one
                if (!ft.mkdir()) {
                    return false;
                }
            }
            File f = new File(dir, file);
            if (f.exists()) {
                if (overwrite) {
                    f.delete();
                } else {
                    return true;
                }
            }
            // create a buffered file output stream
            BufferedOutputStream b = new BufferedOutputStream(new FileOutputStream(f));
            // UTF-8 bytes, matching the encoding declared in the GPX header.
            byte[] buffer = gpx.getBytes("UTF8");
            b.write(buffer, 0, buffer.length);
            b.close();
            return true;
        }catch (Exception e){
        }
        return false;
    }

    // sets up the view for the given mode and waypoint
    public void setUpWaypoint(int mode, long poiId) {

        // Needs rootView inflated and the fragment attached, because it uses getActivity() and
        // getResources(). Every call creates a new map helper.
        this.mode = mode;
        this.poiId = poiId;

        // create a map helper class for map interaction
        mapHelper = new CoordinateEditor(this, getActivity());
        mapHelper.setMap(this);

       actionColor = getResources().getColor(R.color.action_button_color);

        // get layout elements
        editButton = (Button)rootView.findViewById(ResourceIds2.wp_edit_button);
        Button viewButton = editButton;
        TextView modeText = (TextView)rootView.findViewById(ResourceIds2.wp_mode);
        TextView date = (TextView)rootView.findViewById(ResourceIds2.wp_info_date);
        EditText title = (EditText)rootView.findViewById(ResourceIds2.wp_info_title_edit);
        distanceEdit = (EditText)rootView.findViewById(ResourceIds2.wp_info_distance_edit);
        bearingEdit = (EditText)rootView.findViewById(ResourceIds2.wp_bearing_edit);

        if (distanceEdit != null) {
            // Typed input is limited to 0 to 21000000 for distance and 0 to 360 for bearing.
            distanceEdit.setFilters(new InputFilter[] { new DoubleRangeInputFilter(this,0.0,21000000.0)});
        }
        if (bearingEdit != null) {
            bearingEdit.setFilters(new InputFilter[] { new DoubleRangeInputFilter(this,0.0,360.0)});
        }

        Button toMapButton = (Button)rootView.findViewById(ResourceIds2.wp_map_button);
        if(toMapButton != null){
            toMapButton.setOnClickListener(new WaypointReloadClickListener(this));
        }

        Button coordinateInputButton = (Button)rootView.findViewById(ResourceIds2.wp_bearing_button);
        if (coordinateInputButton != null) {
            coordinateInputButton.setOnClickListener(new WaypointEditModeClickListener(this));
        }

        Button visitButton = (Button)rootView.findViewById(ResourceIds2.wp_visit_button);
        if (visitButton != null) {
            if(!MainApplication.getInstance().isVisitEnabled())
                    visitButton.setVisibility(View.GONE);
            else{
                // This Poi is loaded only for the visit label. The poi field is set only in view
                // mode.
                Poi p = new Poi(poiId);
                // Categories up to and including 26 get wp_visit_false; higher categories get
                // wp_visit_true.
                if(p.getCategory()<=26)
                    visitButton.setText(getString(StringResources.wp_visit_false));
                else
                    visitButton.setText(getString(StringResources.wp_visit_true));

                visitButton.setOnClickListener(new PoiVisitToggleListener(this, visitButton));
            }
        }

        // create a dialog for waypoint deletion confirmation
        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(getActivity());
        deleteAlert.setTitle(getString(StringResources.wp_delete_text));
        deleteAlert.setCancelable(true);
        // The builder goes to the delete button's click listener; yes runs WaypointDeleteListener.
        deleteAlert.setPositiveButton(android.R.string.yes, new WaypointDeleteListener(this));
        deleteAlert.setNegativeButton(android.R.string.no, new EmptyNkDialogListener(this));

        Button deleteButton = (Button)rootView.findViewById(ResourceIds2.wp_delete_button);
        if (deleteButton != null) {
                // MULTIPLY tints the background with this ARGB colour while keeping its shading.
                deleteButton.getBackground().setColorFilter(0xFFA5000A, android.graphics.PorterDuff.Mode.MULTIPLY);
                View.OnClickListener click = new ShowDialogClickListener2(this, deleteAlert);
                deleteButton.setOnClickListener(click);
        }

        Button routingButton = (Button)rootView.findViewById(ResourceIds2.wp_route_button);
        if (!MainApplication.getInstance().isSearchEnabled()) {
            if (routingButton != null){
                routingButton.setVisibility(View.GONE);
            }
        }
        else {
            if (routingButton != null) {
                View.OnClickListener click = new RouteButtonListener(this);
                routingButton.setOnClickListener(click);
            }
        }

        // Modes other than MODE_NEW and MODE_VIEW skip both branches and only wire the listeners
        // below. Both branches also skip their field setup when there is no current position.
        if (this.mode != WaypointInfoFragment.MODE_NEW) {

            if (this.mode == WaypointInfoFragment.MODE_VIEW) {
                // load the poi
                poi = new Poi(poiId);
                editButton.setText(getString(StringResources.wp_edit));
                modeText.setText(getString(StringResources.wp_info));
                title.setText(poi.getTitle());
                // lock editing of title
                title.setEnabled(false);

                if (MainApplication.getInstance().getCurrentPosition() != null) {
                    // calculate vars
                    double ownLng = MainApplication.getInstance().getCurrentPosition().getLongitude();
                    double ownLat = MainApplication.getInstance().getCurrentPosition().getLatitude();
                    double lng = 0;
                    double lat = 0;
                    double dist = 0;
                    double azi = 0;

                    // set the POI Coords and the bearing and distance accordingly
                    lng = poi.getLng();
                    lat = poi.getLat();
                    // update map position tracking variables
                    mapHelper.setLatitude(lat);
                    mapHelper.setLongitude(lng);
                    mapHelper.setEnabled(false);

                    // set the POI timestamp
                    date.setText(TimestampFormatter.formatTimestamp(poi.getRecorded() * 1000L, "kk:mm:ss / dd.MM.yyyy"));
                    String distS = "0";
                    String bearingS = "0";
                    // Here a zero in either own coordinate counts as having no fix.
                    if ((ownLng != 0) && (ownLat != 0)) {
                        dist = CoordsHelper.getDistance(lng, lat, ownLng, ownLat);
                        // suppress inaccurate estimations
                        if (dist > 5) {
                            distS = formatDistance(dist);
                            azi = CoordsHelper.getAzimuth(ownLng, ownLat, lng, lat);
                            bearingS = formatBearing(azi);
                        }
                    } else {
                        disableInputs();
                        // update map position tracking variables
                        mapHelper.setLatitude(lat);
                        mapHelper.setLongitude(lng);
                        // set hint to not available
                        distS = "-";
                        bearingS = "-";
                    }
                    distanceEdit.setHint(distS);
                    distanceEdit.setSelection(0);
                    bearingEdit.setHint(bearingS);
                    bearingEdit.setSelection(0);


                    // View mode is read-only, but inputsDisabled stays false here, so map updates
                    // still refresh the hints.
                    distanceEdit.setEnabled(false);
                    bearingEdit.setEnabled(false);
                    // display map button
                    toMapButton.setVisibility(View.VISIBLE);
                    // display coordinate input button
                    coordinateInputButton.setVisibility(View.VISIBLE);
                    // display routing button
                    if (MainApplication.getInstance().isSearchEnabled()) {
                        routingButton.setVisibility(View.VISIBLE);
                    }
                    // hide delete button
                    deleteButton.setVisibility(View.GONE);
                    RelativeLayout layout = (RelativeLayout)rootView.findViewById(ResourceIds2.wp_layout);
                    if (layout != null) {
                        layout.requestFocus();
                    }
                }

            }
        }
        else {
            editButton.setText(getString(StringResources.wp_save));
            modeText.setText(getString(StringResources.wp_create));
            title.setText("");
            // allow editing of title
            title.setEnabled(true);

            // New waypoints start at the current position, and the map helper is enabled so the
            // point can be moved.
            if (MainApplication.getInstance().getCurrentPosition() != null) {
                double ownLng = MainApplication.getInstance().getCurrentPosition().getLongitude();
                double ownLat = MainApplication.getInstance().getCurrentPosition().getLatitude();

                // update map position tracking variables
                mapHelper.setLatitude(ownLat);
                mapHelper.setLongitude(ownLng);
                mapHelper.setEnabled(true);

                // set the POI timestamp
                date.setText("");
                distanceEdit.setHint("0");
                bearingEdit.setHint("0");

                // hide the map button
                toMapButton.setVisibility(View.GONE);
                // hide the coordinate input button
                coordinateInputButton.setVisibility(View.GONE);
                if (MainApplication.getInstance().isSearchEnabled()) {
                    // hide routingButton
                    routingButton.setVisibility(View.GONE);
                }
                // hide the delete button
                deleteButton.setVisibility(View.GONE);
                // request focus for the layout
                RelativeLayout layout = (RelativeLayout)rootView.findViewById(ResourceIds2.wp_layout);
                if (layout != null) {
                    layout.requestFocus();
                }
                // Inputs are disabled only when both coordinates are exactly 0.
                if ((ownLat == 0) && (ownLng == 0)) {
                    disableInputs();
                }
                else {
                    enableInputs();
                }
            }
        }

        // register the listener
        if (editButton != null) {
            // The listener receives the views whose visibility was set above.
            editButton.setOnClickListener(new WaypointEditClickListener(this, title, 
            		modeText, toMapButton, coordinateInputButton, routingButton, deleteButton));
        }

        // Registered last so the setText calls in disableInputs during setup do not reach them.
        // Each call to setUpWaypoint adds another watcher, because addTextChangedListener appends.
        distanceEdit.addTextChangedListener(new RoutingCoordinateWatcher(this));
        distanceEdit.setOnFocusChangeListener(new HintTextFocusListener(this));
        bearingEdit.addTextChangedListener(new CoordinateTextWatcher(this));
        bearingEdit.setOnFocusChangeListener(new HintFocusListener(this));
    }

    // *********************************************** REALIZED INTERFACE METHODS ****************************************************************************

    // this gets called when new values from the map are present. these new values have to be present in the fields, if activated
    @Override
    public void onSessionResponse(Object arg) {
        // we got a new map update, so the bearing and distance values in the edittexts have to be updated
        // get short access to the position of the gps unit
        if (MainApplication.getInstance().getCurrentPosition() == null) {
            // Ignored without a current position.
            return;
        }
        double ownLng = MainApplication.getInstance().getCurrentPosition().getLongitude();
        double ownLat = MainApplication.getInstance().getCurrentPosition().getLatitude();
        // read values from the map
        double lng = mapHelper.getLongitude();
        double lat = mapHelper.getLatitude();
        // check for new values
        if ((lng != NO_VALUE) && (lat != NO_VALUE)) {
            // If either map coordinate equals NO_VALUE, the hints stay as they are. The argument
            // order here is latitude before longitude.
            updateDistanceHints(ownLat, ownLng, lat, lng);
        }
    }


    // *********************************   FRAGMENT METHODS ******************************************************************************************************

    // add the needed updates when starting the fragment
    public void registerUpdates() {
        // On a resume after the first, registration is skipped once if the fragment is not
        // visible, and the flag is cleared. A visible fragment registers as usual and keeps the
        // flag set.
        if(!isVisible() && pendingRestore)
            pendingRestore = false;
        else{
            // Also marks this activity as current and waypoint info as active, and turns guidance
            // off in the application state.
            getActivity().registerReceiver(poiReceiver, new IntentFilter(TrackingService.gpsPositionUpdateIntent));
            MainApplication.getInstance().setCurrentActivity( getActivity());
            MainApplication.getInstance().setWaypointInfoActive(true);
            MainApplication.getInstance().setGuidanceActive(false);

            // update the distance unit label
            TextView distanceUnit = (TextView)rootView.findViewById(ResourceIds2.wp_distance_unit);
            if (distanceUnit != null) {
                distanceUnit.setText(Settings.getUnitLabel(0));
            }
        }
    }

    // remove updates when the fragment is not running
    public void unregisterUpdates(){
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as after a skipped registration.
            getActivity().unregisterReceiver(poiReceiver);
        } catch (IllegalArgumentException e) {
            // ignore exception if not registered
        }
        // mapHelper is still null if setUpWaypoint never ran.
        if(mapHelper != null)
            mapHelper.clearMap(this);
    }


    public void openRouting() {
        // create the intent for the activity start
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(getActivity(), RoutingActivity.class);
        // add extra to the intent that contains the destination poi id
        intent.putExtra("DestinationWaypoint", poiId);
        // Request code 10 is matched in onActivityResult to show the returned routing tour.
        startActivityForResult(intent, 10);
    }

    @Override
    public boolean onProgress(float arg0) {
        return true;
    }

    /**
     * A null route or one with fewer than two points reports failure and stops both progress
     * indicators. Otherwise the points become a GPX 1.1 track, which is saved and imported, and
     * the map activity starts with the tour id. That id is -1 if saving failed.
     */
    @Override
    public void onRoute(Route arg0) {
        // remember that the routing request is finished
        routingPending = false;
        // check for errors
        if (arg0 != null) {
            DecimalFormat df1 = new DecimalFormat("0000");
            // Six decimals with a '.' separator, rounded half-even, so 48.1234567 becomes
            // "48.123457".
            DecimalFormat df = new DecimalFormat("0.000000");
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            Collection<Point> cc = arg0.getPoints();
            // check for results in the route
            if (cc.size() < 2){
                Toast.makeText(getActivity(), getString(StringResources.routing_request_failed), Toast.LENGTH_LONG).show();
                getActivity().setProgressBarIndeterminateVisibility(false);
                getActivity().setProgressBarVisibility(false);
            } else {
                Iterator<Point> c4 = cc.iterator();
                StringBuffer gpxBuffer = new StringBuffer();
                gpxBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?> " +
                        " <gpx version=\"1.1\" creator=\"TalneVex Tour Explorer\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                        " xmlns=\"http://www.topografix.com/GPX/1/1\"><trk> <name>Routing</name> <trkseg>");
                while (c4.hasNext()) {
                    Point p2 = c4.next();
                    // coordY is written as lat and coordX as lon.
                    gpxBuffer.append("<trkpt lat=\"" + df.format(p2.coordY) + "\" lon=\"" + df.format(p2.coordX) + "\"> " +
                            "</trkpt>");
                }
                gpxBuffer.append("</trkseg></trk></gpx>");
                Toast.makeText(getActivity(), getString(StringResources.routing_request_succeeded), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // useMapActivity picks the receiving activity. CLEAR_TOP closes any activities
                // above an existing instance in the task.
                if(!MainApplication.getInstance().useMapActivity())
                    intent.setClass(getActivity(),MainActivity.class);
                else
                    intent.setClass(getActivity(),MapActivity.class);
                intent.setAction("RoutingResult");
                // Saving and importing finish before the activity is started.
                long id = saveRoutingGpx(gpxBuffer.toString());
                intent.putExtra("routingTourId",id );
                getActivity().setProgressBarIndeterminateVisibility(false);
                getActivity().setProgressBarVisibility(false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
        }
        else {
            Toast.makeText(getActivity(), getString(StringResources.routing_request_failed), Toast.LENGTH_LONG).show();
            getActivity().setProgressBarIndeterminateVisibility(false);
            getActivity().setProgressBarVisibility(false);
        }
    }


    // **********************************  LIFE CYCLE METHODS FOR THE FRAGMENT ******************************************************************************

    // this is called when the activity returns from the routingactivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // load the routing tour into the map
        if (requestCode == 10) {
            if (data != null) {
                // extract the id from the intent
                long tourId = data.getLongExtra("routingTourId", -1);
                // -1 is the default for a missing extra, and in that case nothing is started.
                // Unlike onRoute, this path also finishes the host activity.
                if (tourId != -1) {
                    // start a tour to show the routing result
                    Intent intent = new Intent();
                    if(!MainApplication.getInstance().useMapActivity())
                        intent.setClass(getActivity(),MainActivity.class);
                    else
                        intent.setClass(getActivity(),MapActivity.class);

                    intent.setAction("RoutingResult");
                    intent.putExtra("routingTourId", tourId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // finish this activity
                    getActivity().finish();
                    // start the MainActivity with the new parameters
                    startActivity(intent);
                }
            }
        }
    }

    // **********************************    Standard Fragment life cycle methods ***********************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);
        // attachToRoot is false because the container adds the view itself.
        rootView = inflater.inflate(LayoutIds.waypoint_info, container,false);
        // set up the View
        Bundle args = getArguments();
        // getArguments() must not be null. A missing "mode" gives 0 and a missing "poiId" gives 0.
        setUpWaypoint(args.getInt("mode", 0), args.getLong("poiId",0));
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        unregisterUpdates();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears firstResume. Later resumes set pendingRestore, so
        // registerUpdates may skip one registration while the fragment is hidden.
        if(!firstResume)
            pendingRestore = true;
        else
            firstResume = false;
        registerUpdates();
    }
}
