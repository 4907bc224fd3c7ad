/*
 * Connects the app to an external group application through broadcast intents and through that
 * application's content provider tables. Requests from the group app reach a
 * GroupBroadcastReceiver registered in onCreate. That receiver is handed the listener list, which
 * includes this service. Location, compass and tracking values pushed in by other parts of the app
 * are kept in fields and written to the own member's row, which is found through the own member id
 * stored in the group data table. Navigation and tracking state are condensed into one status
 * number and broadcast, throttled by a pending flag and a ten-second window. Database writes are
 * suspended between a cleanup request and its answer.
 */
package com.talnevex.android.scout.scoutlib.group;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.core.RecordingState;
import com.talnevex.android.scout.core.Tour;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.TrackingService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

/**
 * Runs as both a bound and a started service. It is also its own GroupEventListener, so the on...
 * callbacks below run whenever the receiver dispatches a group request or indication.
 */
public class GroupService extends Service implements GroupEventListener
{
    private static final String LOG_TAG = "GroupServiceMM";

    /**
     * The same binder instance is returned to every client from onBind.
     */
    private final IBinder binder = new GroupServiceBinder(this);

    // Receiver for group and update broadcasts
    private static GroupBroadcastReceiver broadcastReceiver;

    // Listeners for group status updates
    private Vector<GroupEventListener> listeners;

	/**
	 * Obtained once in onCreate. Every query and update in this class goes through it, so none of
	 * the database methods may be called before onCreate has run.
	 */
	private ContentResolver contentResolver;

	/**
	 * The last reported own position and motion values (this line through movementBearing), stored
	 * by updateLocation and written to the database later by resendLastLocation or
	 * updateOwnRecord.
	 */
	private float currentSpeed; // current speed
	private float latitude; // latitude in degree
	private float longitude; // longitude in degree
	private int timeStamp;
	private int altitude;
	private float gpsAccuracyHorizontal;
	private float gpsAccuracyVertical;
	private float movementBearing;

	/**
	 * Becomes true on the first updateLocation call. onCreate makes that call with zeros, so after
	 * creation resendLastLocation always has values to write.
	 */
	private boolean locationReceived = false;

	private long lastCompassTime = 0;		// when the last compass update was sent
	private long compassIntervalMs = 5000;	// compass interval in millis
	/**
	 * Holds only bearings that passed the interval check in updateCompassBearing, and
	 * updateOwnRecord writes the same value again.
	 */
	private float compassBearing = 0;

	private int navigationMode = 0;	// 0 = inactive, 1 = to member, 2 = to location
	/**
	 * Target coordinates are used only in navigation mode 2. The start fields hold the own
	 * position captured when navigateToMember or navigateToLocation was called, and
	 * distanceFromStart is measured from them.
	 */
	private float targetLatitude;
	private float targetLongitude;
	private float startLatitude;
	private float startLongitude;
	/**
	 * Used only in navigation mode 1; computeNavigationDistances returns early while it is null.
	 */
	private String targetMemberId = null;

	/**
	 * Results of computeNavigationDistances. navigationDataValid is set false whenever a
	 * navigation starts or stops, and true again after the next computation.
	 */
	private float navigationBearing;
	private float distanceToDestination;
	private float distanceFromStart;
	private float estimatedTimeToDestination;
	private boolean navigationDataValid = false;

	private boolean databaseUpdatesEnabled = true;	// false while a database cleanup is pending

	/**
	 * Tracking statistics, clamped to zero or above by setTrackingStats and accepted only while
	 * trackingActive is true; maximumSpeed is raised by updateLocation and reset by startTracking
	 * and stopTracking.
	 */
	private float averageSpeed = 0;
	private float maximumSpeed = 0;
	private float totalDistance = 0;
	private int trackingElapsedTime = 0;
	private boolean trackingStatsSet = false;
	private boolean trackingActive = false;
	private boolean trackRecording = false;

	/**
	 * Static navigation values are accepted only while staticNavigationActive is true.
	 * updateOwnRecord writes them instead of the computed ones only when navigationMode is 0.
	 */
	private boolean staticNavigationActive = false;
	private int staticNavigationBearing = 0;
	private int staticDestinationDistance = 0;
	private int staticEstimatedTime = 0;
	private boolean staticValuesSet = false;

	// values returned by getTimeStamp and getSpeed
	private long groupTimeStamp = 0;
	private float groupAverageSpeed = 0;
    private long soloTimeStamp = 0;
    private float soloSpeed = 0;

	// delay for the poller posted in startLocationUpdates
	long updateIntervalMs = 20 * 1000;

	private boolean groupFormed = false;		// got FormGroupRes/OK from container?

    private boolean trackingEnabled = true;    // Whether location tracking is enabled

	/**
	 * Created lazily in startLocationUpdates. A Handler built with the no-argument constructor
	 * binds to the calling thread's Looper, so that method must run on a thread that has one.
	 */
	Handler handler;
	/**
	 * At most one poller is posted at a time, because startLocationUpdates removes the previous
	 * one before posting a new one.
	 */
	private Runnable pendingRunnable;

	private boolean navigationUpdatePending = true;		// is an update to takwak pending?

    private long lastBroadcastTime = 0;					// when broadcast last done
	private int lastNavigationMode = -1;				// -1 until the first broadcast

	/**
	 * Wall-clock millis of the last fix whose horizontal accuracy was not -1. It stays -1 until
	 * such a fix arrives, so the recent-location check in updateLocation fails until then.
	 */
	private long lastLocationTime = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		// The receiver is created and given this service before any filter is registered, so the
		// first delivered intent already has a target.
		super.onCreate();
		broadcastReceiver = new GroupBroadcastReceiver();
		broadcastReceiver.setService(this);
		// Cached here because every database helper below uses it.
		contentResolver = getContentResolver();
		// registered listeners must support GroupEventListener
		listeners = new Vector<GroupEventListener>();

		// Register the broadcast receiver that receives group status updates
		IntentFilter formGroupResFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.FormGroupRes");
		// One receiver instance is registered once per action. A single unregisterReceiver in
		// onDestroy releases all of these registrations together.
		registerReceiver(broadcastReceiver, formGroupResFilter);
		IntentFilter groupEndFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.GroupEndInd");
		registerReceiver(broadcastReceiver, groupEndFilter);
		IntentFilter navigateToMemberFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.NavigateToMemberReq");
		registerReceiver(broadcastReceiver, navigateToMemberFilter);
		IntentFilter navigateToLocationFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.NavigateToLocationReq");
		registerReceiver(broadcastReceiver, navigateToLocationFilter);
		IntentFilter stopNavigationFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.StopNavigationReq");
		registerReceiver(broadcastReceiver, stopNavigationFilter);
		IntentFilter updateMemberFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.UpdateMember");
		registerReceiver(broadcastReceiver, updateMemberFilter);
		IntentFilter updateAvatarFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.UpdateAvatar");
		registerReceiver(broadcastReceiver, updateAvatarFilter);
		IntentFilter getTrackFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.GetTrackReq");
		registerReceiver(broadcastReceiver, getTrackFilter);
		IntentFilter getPoiFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.GetPoiReq");
		registerReceiver(broadcastReceiver, getPoiFilter);
		// Request all location information available
		IntentFilter getLocationFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.GetLocationReq");
		registerReceiver(broadcastReceiver, getLocationFilter);
		IntentFilter objectReceivedFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.ObjectReceivedInd");
		registerReceiver(broadcastReceiver, objectReceivedFilter);
		// Register the broadcast receiver for update start/stop and screen state
		IntentFilter startUpdateFilter = new IntentFilter("com.talnevex.android.scout.takwak.StartUpdate");
		registerReceiver(broadcastReceiver, startUpdateFilter);
		IntentFilter stopUpdateFilter = new IntentFilter("com.talnevex.android.scout.takwak.StopUpdate");
		registerReceiver(broadcastReceiver, stopUpdateFilter);
        // Screen on/off system broadcasts also arrive at the same receiver. onScreenOff in this
        // class stops location updates.
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(broadcastReceiver, screenOffFilter);
        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(broadcastReceiver, screenOnFilter);

        // this service listens to its own receiver
        addListener(this);
        // The answer to sendCleanupDatabaseRequest arrives here and ends up in onCleanupDatabase,
        // which re-enables database writes.
        IntentFilter cleanupDatabaseResFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.CleanupDatabaseRes");
        registerReceiver(broadcastReceiver, cleanupDatabaseResFilter);

        IntentFilter testFilter = new IntentFilter("MM_TEST");
        registerReceiver(broadcastReceiver, testFilter);

        IntentFilter dnwIsAliveFilter = new IntentFilter("com.talnevex.android.scout.takwak.DNWIsAlive");
        registerReceiver(broadcastReceiver, dnwIsAliveFilter);

		IntentFilter getLocationCancelFilter = new IntentFilter("com.fgmicrotec.mobile.android.groupapp.GetLocationCancelReq");
		registerReceiver(broadcastReceiver, getLocationCancelFilter);

        // Add this as a listener
		addListener(this);

		// Must come after the cleanup response filter is registered. If the group flag is on but
		// the group app's service is not running, this sends the cleanup request and blocks
		// database writes until the answer arrives.
		ensureGroupReady();

		// Store an initial location
		updateLocation(0,0,0,0,-1,-1,0,0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases every filter registered in onCreate, because all of them use this one receiver.
		unregisterReceiver(broadcastReceiver);

        // Lets the application object drop whatever reference or state it keeps for this service.
        MainApplication.getInstance().onGroupServiceDestroyed();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// passed on such a restart may be null, and it is not read here.
		return START_STICKY;
	}

	/**
	 * Reads own_member_id from the single row with _id 1 of the group data table. Returns null
	 * when the query yields no cursor, the row is missing or the value is SQL NULL; it can also
	 * return an empty string, which callers treat like null.
	 */
	public String getOwnMemberId() {
		String ownMemberId = null;
		String[] projection = new String[] { "own_member_id" };
		String selection = "_id=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "1";

		// getColumnIndexOrThrow throws if the projection column is missing, so an unexpected
		// schema surfaces as an exception here instead of as null.
		Cursor cursor = contentResolver.query(GroupDataColumns.CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null) {
			int ownMemberIdColumn = cursor.getColumnIndexOrThrow("own_member_id");
			int rowCount = cursor.getCount();
			if ((ownMemberIdColumn > -1) && (rowCount > 0)) {
                    cursor.moveToFirst();
                    if (!cursor.isNull(ownMemberIdColumn))
                        ownMemberId = cursor.getString(ownMemberIdColumn);
                }
			cursor.close();
		}

		return ownMemberId;
	}

	/**
	 * Writes the given position values to the own member row. Returns false without writing while
	 * a database cleanup is pending or when no own member id exists yet, for example before
	 * FormGroupRes OK, and true after the update call.
	 */
	public boolean updateOwnLocation(float latitude, float longitude, int altitude, float speed, float accuracyHorizontal, float accuracyVertical, int timeStamp, float movementBearing) {
		// ask if database updates are disabled
		// this only lasts until database is ready again
		if (databaseUpdatesEnabled == false)
			return false;

		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("altitude", altitude);
		values.put("current_speed", speed);
		values.put("gps_accuracy_horizontal", accuracyHorizontal);
		values.put("gps_accuracy_vertical", accuracyVertical);
		values.put("time_stamp", timeStamp);
		values.put("movement_bearing", movementBearing);

		String selection = "member_uri=?";
		String[] selectionArgs = new String[1];
		// The own id is looked up after the values are built but before anything is written, so a
		// missing id leaves the table untouched.
		String ownMemberId = getOwnMemberId();
		if ((ownMemberId == null) || (ownMemberId.length() == 0))
			return false;
		selectionArgs[0] = ownMemberId;
		contentResolver.update(GroupMembersColumns.CONTENT_URI, values, selection, selectionArgs);

		return true;
	}

	/**
	 * Throttles compass writes to one every compassIntervalMs. Example: the first call at 100000
	 * ms only records the time; a call at 104000 is dropped, since 4000 is at most 5000; a call at
	 * 105001 writes and restarts the interval from 105001.
	 */
	public boolean updateCompassBearing(float compassBearing) {
        // ask if database updates are disabled
        // this only lasts until database is ready again
        if (databaseUpdatesEnabled == false)
            return false;

        // the first call only starts the interval
        if (lastCompassTime == 0) {
            lastCompassTime = System.currentTimeMillis();
            return false;
        }

        // just return if it's not time for an update
        long currentTime = System.currentTimeMillis();
        // A gap of exactly 5000 ms is still rejected, because the test uses less-or-equal.
        if (currentTime - lastCompassTime <= compassIntervalMs)
            return false;

        lastCompassTime = currentTime;
        // The field is updated before the own-id check, so updateOwnRecord may later write a
        // bearing that was never stored in the table here.
        this.compassBearing = compassBearing;

		ContentValues values = new ContentValues();
		values.put("compass_bearing", compassBearing);

		String selection = "member_uri=?";
		String[] selectionArgs = new String[1];
		String ownMemberId = getOwnMemberId();
		if ((ownMemberId == null) || (ownMemberId.length() == 0))
			return false;

		selectionArgs[0] = ownMemberId;
		contentResolver.update(GroupMembersColumns.CONTENT_URI, values, selection, selectionArgs);

		return true;
	}

	/**
	 * Writes all own values in one update: position, tracking statistics, navigation results and
	 * compass bearing. Unlike updateOwnLocation, it does not check databaseUpdatesEnabled. It
	 * returns false only when there is no own member id.
	 */
	public boolean updateOwnRecord() {
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("altitude", altitude);
		values.put("current_speed", currentSpeed);
		values.put("gps_accuracy_horizontal", gpsAccuracyHorizontal);
		values.put("gps_accuracy_vertical", gpsAccuracyVertical);
		values.put("time_stamp", timeStamp);
        values.put("movement_bearing", movementBearing);
        // tracking related values
		values.put("average_speed", averageSpeed);
		values.put("maximum_speed", maximumSpeed);
		values.put("total_distance_recorded", totalDistance);

		// Computed navigation values are used unless navigationMode is 0 and static navigation is
		// active. distanceFromStart always comes from the computed field, even in the static case.
		if ((navigationMode != 0) || (!staticNavigationActive)) {
			values.put("navigation_bearing", navigationBearing);
			values.put("distance_to_destination_point", distanceToDestination);
			values.put("distance_from_starting_point", distanceFromStart);
			values.put("estimated_time_to_destination", estimatedTimeToDestination);

		} else {
			values.put("navigation_bearing", staticNavigationBearing);
			values.put("distance_to_destination_point", staticDestinationDistance);
			values.put("distance_from_starting_point", distanceFromStart);
			values.put("estimated_time_to_destination", staticEstimatedTime);
		}
        // compass bearing doesn't depend on anything
		values.put("compass_bearing", compassBearing);

		String selection = "member_uri=?";
		String[] selectionArgs = new String[1];
		String ownMemberId = getOwnMemberId();
		if ((ownMemberId == null) || (ownMemberId.length() == 0))
			return false;
		selectionArgs[0] = ownMemberId;
		contentResolver.update(GroupMembersColumns.CONTENT_URI, values, selection, selectionArgs);

		return true;
	}

	/**
	 * Counts all rows of the members table, including the own member row. Returns 0 when the query
	 * yields no cursor.
	 */
	public int getMemberCount() {
		String[] projection = new String[] { "member_uri" };

		Cursor cursor = contentResolver.query(GroupMembersColumns.CONTENT_URI, projection, null, null, null);
		if (cursor != null) {
			Vector<GroupMember> groupMembers = new Vector<GroupMember>();
			getOwnMemberId();

			int uriIndex = cursor.getColumnIndexOrThrow("member_uri");
			int rowCount = cursor.getCount();

			cursor.close();

			return rowCount;
		} else
			return 0;
	}

	/**
	 * Loads one member by id. Returns null for a null id, when the query throws, when the query
	 * yields no cursor, or unless exactly one row matches. Each column is copied only if the
	 * projection resolves it.
	 */
	public GroupMember getMember(String memberID) {
        // do not continue if empty ID is passed
        if (memberID == null)
            return null;

        GroupMember member = new GroupMember();

		String[] projection = new String[] { "member_uri", "nickname", "avatar", "latitude", "longitude", "altitude",
				"current_speed", "gps_accuracy_horizontal", "gps_accuracy_vertical", "time_stamp", "movement_bearing",
				"navigation_bearing", "distance_to_destination_point", "distance_from_starting_point", "estimated_time_to_destination", "compass_bearing", "static_navigation_active", "average_speed",
				"maximum_speed", "total_distance_recorded", "status_membership", "status_group_navigation", "display_avatar_on_map" };

		String selection = "member_uri=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = memberID;

		Cursor cursor;
        try {
            // Any exception from the provider, for example when the group app is not installed, is
            // turned into a null result.
            cursor = contentResolver.query(GroupMembersColumns.CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (Exception e) {
            return null;
        }

		if (cursor != null) {
            // A zero-row or multi-row result is rejected so that a single member record is always
            // unambiguous.
            if ((cursor.getCount() == 0) || (cursor.getCount() > 1)) {
                cursor.close();
                return null;
            }
			cursor.moveToFirst();
            member.memberId = memberID;

            // Get name
            int nameColumn = cursor.getColumnIndex("nickname");
            if (nameColumn >= 0)
                member.name = cursor.getString(nameColumn);

			// Get avatar URL
			int avatarColumn = cursor.getColumnIndex("avatar");
			if (avatarColumn >= 0)
				member.avatarUrl = cursor.getString(avatarColumn);

			// Get latitude
			int latitudeColumn = cursor.getColumnIndex("latitude");
			if (latitudeColumn >= 0)
				member.latitude = cursor.getFloat(latitudeColumn);

			// Get longitude
			int longitudeColumn = cursor.getColumnIndex("longitude");
			if (longitudeColumn >= 0)
				member.longitude = cursor.getFloat(longitudeColumn);

			// Get altitude
			int altitudeColumn = cursor.getColumnIndex("altitude");
			if (altitudeColumn >= 0)
				member.status = cursor.getInt(altitudeColumn);

			// Get speed
			int speedColumn = cursor.getColumnIndex("current_speed");
			if (speedColumn >= 0)
				member.accuracy = cursor.getFloat(speedColumn);

			// Get accuracy_horizontal
			int accuracyHorizontalColumn = cursor.getColumnIndex("gps_accuracy_horizontal");
			if (accuracyHorizontalColumn >= 0)
				member.heading = cursor.getFloat(accuracyHorizontalColumn);

			// Get accuracy_vertical
			int accuracyVerticalColumn = cursor.getColumnIndex("gps_accuracy_vertical");
			if (accuracyVerticalColumn >= 0)
				member.altitude = cursor.getFloat(accuracyVerticalColumn);

			// Get time_stamp
			int timeStampColumn = cursor.getColumnIndex("time_stamp");
			if (timeStampColumn >= 0)
				member.type = cursor.getInt(timeStampColumn);

			// Get movement_bearing
			int movementBearingColumn = cursor.getColumnIndex("movement_bearing");
			if (movementBearingColumn >= 0)
				member.speed = cursor.getFloat(movementBearingColumn);

			// Get navigation_bearing
			int navigationBearingColumn = cursor.getColumnIndex("navigation_bearing");
			if (navigationBearingColumn >= 0)
				member.bearing = cursor.getFloat(navigationBearingColumn);

			// Get distance_to_destination
			int distanceToDestinationColumn = cursor.getColumnIndex("distance_to_destination_point");
			if (distanceToDestinationColumn >= 0)
				member.pointCount = cursor.getInt(distanceToDestinationColumn);

			// Get distance_from_start
			int distanceFromStartColumn = cursor.getColumnIndex("distance_from_starting_point");
			if (distanceFromStartColumn >= 0)
				member.zoom = cursor.getInt(distanceFromStartColumn);

			// Get estimated_time_to_destination
			int estimatedTimeToDestinationColumn = cursor.getColumnIndex("estimated_time_to_destination");
			if (estimatedTimeToDestinationColumn >= 0)
				member.colorIndex = cursor.getInt(estimatedTimeToDestinationColumn);

			// Get compass_bearing
			int compassBearingColumn = cursor.getColumnIndex("compass_bearing");
			if (compassBearingColumn >= 0)
				member.distance = cursor.getFloat(compassBearingColumn);

			// Get static_navigation_active. Boolean is stored in SQLite with 0/1 values
			int staticNavigationActiveColumn = cursor.getColumnIndex("static_navigation_active");
			if (staticNavigationActiveColumn >= 0) {
                if (cursor.getInt(staticNavigationActiveColumn) != 0)
                    member.visible = true;
                else
                    member.visible = false;
            }

			// Get average_speed
			int averageSpeedColumn = cursor.getColumnIndex("average_speed");
			if (averageSpeedColumn >= 0)
				member.lastX = cursor.getFloat(averageSpeedColumn);

			// Get maximum_speed
			int maximumSpeedColumn = cursor.getColumnIndex("maximum_speed");
			if (maximumSpeedColumn >= 0)
				member.lastY = cursor.getFloat(maximumSpeedColumn);

			// Get total_distance_recorded
			int totalDistanceColumn = cursor.getColumnIndex("total_distance_recorded");
			if (totalDistanceColumn >= 0)
				member.flags = cursor.getInt(totalDistanceColumn);

			// Get status_membership
            member.rank = 1;
            int membershipStatusColumn = cursor.getColumnIndex("status_membership");
            if (membershipStatusColumn >= 0) {
                String membershipStatus = cursor.getString(membershipStatusColumn);
                if (membershipStatus.equals("Member In"))
                    member.rank = 1;
                else if (membershipStatus.equals("Member Halted"))
                    member.rank = 2;
                else if (membershipStatus.equals("Member Left"))
                    member.rank = 3;
                else if (membershipStatus.equals("Member Lost"))
                    member.rank = 4;
                else
                    member.rank = 1;

            }

			// Get status_group_navigation
            int groupNavigationStatusColumn = cursor.getColumnIndex("status_group_navigation");
            if (groupNavigationStatusColumn >= 0)
            {
                String groupNavigationStatus = cursor.getString(groupNavigationStatusColumn);
                // Mapping: Inactive 1, Directing All 2, Being Directed To 3, Seeking 4, Being
                // Sought 5, Being Followed 6, Following Someone 7, and any other text 1.
                // broadcastNavigationMode reads 4 to 7 from the own record.
                if (groupNavigationStatus.equals("Group Navigation Inactive"))
                    member.order = 1;
                else if (groupNavigationStatus.equals("Group Navigation Directing All"))
                    member.order = 2;
                else if (groupNavigationStatus.equals("Group Navigation Being Directed To"))
                    member.order = 3;
                else if (groupNavigationStatus.equals("Group Navigation Seeking"))
                    member.order = 4;
                else if (groupNavigationStatus.equals("Group Navigation Being Sought"))
                    member.order = 5;
                else if (groupNavigationStatus.equals("Group Navigation Being Followed"))
                    member.order = 6;
                else if (groupNavigationStatus.equals("Group Navigation Following Someone"))
                    member.order = 7;
                else
                    member.order = 1;
            }

			// Get display_avatar_on_map
            int displayAvatarOnMapColumn = cursor.getColumnIndex("display_avatar_on_map");
            if (displayAvatarOnMapColumn >= 0)
                member.version = cursor.getInt(displayAvatarOnMapColumn);

            cursor.close();
			return member;
		} else
			return null;
	}

    /**
     * Loads every member except the own one into a new vector, in cursor order. Returns null if
     * the query throws or yields no cursor, and an empty vector when the table has no other rows.
     */
    public Vector<GroupMember> getAllMembers() {
        Vector<GroupMember> members = new Vector<GroupMember>();

        String[] projection = new String[] { "member_uri", "nickname", "avatar", "latitude", "longitude", "altitude",
                "current_speed", "gps_accuracy_horizontal", "gps_accuracy_vertical", "time_stamp", "movement_bearing",
                "navigation_bearing", "distance_to_destination_point", "distance_from_starting_point", "estimated_time_to_destination", "compass_bearing", "static_navigation_active", "average_speed",
                "maximum_speed", "total_distance_recorded", "status_membership", "status_group_navigation", "display_avatar_on_map" };

        Cursor cursor;
        try {
            cursor = contentResolver.query(GroupMembersColumns.CONTENT_URI, projection, null, null, null);
        } catch (Exception e) {
            return null;
        }

        if (cursor != null)
        {
            // Looked up once before the loop instead of once per row. When it is null, no row is
            // excluded.
            String ownMemberId = getOwnMemberId();
            GroupMember member;

            int rowCount = cursor.getCount();
            // Rows are walked by count rather than by the return value of moveToNext; with zero
            // rows the loop body never runs.
            cursor.moveToFirst();
            for (int i = 0; i < rowCount; i++)
            {
                member = new GroupMember();

                // Get memberUri
                int memberUriColumn = cursor.getColumnIndex("member_uri");
                if (memberUriColumn >= 0)
                    member.memberId = cursor.getString(memberUriColumn);

                // We don't want own member data integrated with Members data
                if ((ownMemberId == null) || (ownMemberId.equals(member.memberId) == false))
                {
                    // Get name
                    int nameColumn = cursor.getColumnIndex("nickname");
                    if (nameColumn >= 0)
                        member.name = cursor.getString(nameColumn);

                    // Get avatar URL
                    int avatarColumn = cursor.getColumnIndex("avatar");
                    if (avatarColumn >= 0)
                        member.avatarUrl = cursor.getString(avatarColumn);

                    // Get latitude
                    int latitudeColumn = cursor.getColumnIndex("latitude");
                    if (latitudeColumn >= 0)
                        member.latitude = cursor.getFloat(latitudeColumn);

                    // Get longitude
                    int longitudeColumn = cursor.getColumnIndex("longitude");
                    if (longitudeColumn >= 0)
                        member.longitude = cursor.getFloat(longitudeColumn);

                    // Get altitude
                    int altitudeColumn = cursor.getColumnIndex("altitude");
                    if (altitudeColumn >= 0)
                        member.status = cursor.getInt(altitudeColumn);

                    // Get speed
                    int speedColumn = cursor.getColumnIndex("current_speed");
                    if (speedColumn >= 0)
                        member.accuracy = cursor.getFloat(speedColumn);

                    // Get accuracy_horizontal
                    int accuracyHorizontalColumn = cursor.getColumnIndex("gps_accuracy_horizontal");
                    if (accuracyHorizontalColumn >= 0)
                        member.heading = cursor.getFloat(accuracyHorizontalColumn);

                    // Get accuracy_vertical
                    int accuracyVerticalColumn = cursor.getColumnIndex("gps_accuracy_vertical");
                    if (accuracyVerticalColumn >= 0)
                        member.altitude = cursor.getFloat(accuracyVerticalColumn);

                    // Get time_stamp
                    int timeStampColumn = cursor.getColumnIndex("time_stamp");
                    if (timeStampColumn >= 0)
                        member.type = cursor.getInt(timeStampColumn);

                    // Get movement_bearing
                    int movementBearingColumn = cursor.getColumnIndex("movement_bearing");
                    if (movementBearingColumn >= 0)
                        member.speed = cursor.getFloat(movementBearingColumn);

                    // Get navigation_bearing
                    int navigationBearingColumn = cursor.getColumnIndex("navigation_bearing");
                    if (navigationBearingColumn >= 0)
                        member.bearing = cursor.getFloat(navigationBearingColumn);

                    // Get distance_to_destination
                    int distanceToDestinationColumn = cursor.getColumnIndex("distance_to_destination_point");
                    if (distanceToDestinationColumn >= 0)
                        member.pointCount = cursor.getInt(distanceToDestinationColumn);

                    // Get distance_from_start
                    int distanceFromStartColumn = cursor.getColumnIndex("distance_from_starting_point");
                    if (distanceFromStartColumn >= 0)
                        member.zoom = cursor.getInt(distanceFromStartColumn);

                    // Get estimated_time_to_destination
                    int estimatedTimeToDestinationColumn = cursor.getColumnIndex("estimated_time_to_destination");
                    if (estimatedTimeToDestinationColumn >= 0)
                        member.colorIndex = cursor.getInt(estimatedTimeToDestinationColumn);

                    // Get compass_bearing
                    int compassBearingColumn = cursor.getColumnIndex("compass_bearing");
                    if (compassBearingColumn >= 0)
                        member.distance = cursor.getFloat(compassBearingColumn);

                    // Get static_navigation_active. Boolean is stored in SQLite with 0/1 values
                    int staticNavigationActiveColumn = cursor.getColumnIndex("static_navigation_active");
                    if (staticNavigationActiveColumn >= 0) {
                        if (cursor.getInt(staticNavigationActiveColumn) != 0)
                            member.visible = true;
                        else
                            member.visible = false;
                    }

                    // Get average_speed
                    int averageSpeedColumn = cursor.getColumnIndex("average_speed");
                    if (averageSpeedColumn >= 0)
                        member.lastX = cursor.getFloat(averageSpeedColumn);

                    // Get maximum_speed
                    int maximumSpeedColumn = cursor.getColumnIndex("maximum_speed");
                    if (maximumSpeedColumn >= 0)
                        member.lastY = cursor.getFloat(maximumSpeedColumn);

                    // Get total_distance_recorded
                    int totalDistanceColumn = cursor.getColumnIndex("total_distance_recorded");
                    if (totalDistanceColumn >= 0)
                        member.flags = cursor.getInt(totalDistanceColumn);

                    // Get status_membership
                    int membershipStatusColumn = cursor.getColumnIndex("status_membership");
                    // Here the rank default is set after the column lookup, but the result is the
                    // same as in getMember: 1 unless a known status maps otherwise.
                    member.rank = 1;
                    if (membershipStatusColumn >= 0) {
                        String membershipStatus = cursor.getString(membershipStatusColumn);
                        if (membershipStatus.equals("Member In"))
                            member.rank = 1;
                        else if (membershipStatus.equals("Member Halted"))
                            member.rank = 2;
                        else if (membershipStatus.equals("Member Left"))
                            member.rank = 3;
                        else if (membershipStatus.equals("Member Lost"))
                            member.rank = 4;
                        else
                            member.rank = 1;

                    }

                    // Get status_group_navigation
                    int groupNavigationStatusColumn = cursor.getColumnIndex("status_group_navigation");
                    if (groupNavigationStatusColumn >= 0) {
                        String groupNavigationStatus = cursor.getString(groupNavigationStatusColumn);
                        if (groupNavigationStatus.equals("Group Navigation Inactive"))
                            member.order = 1;
                        else if (groupNavigationStatus.equals("Group Navigation Directing All"))
                            member.order = 2;
                        else if (groupNavigationStatus.equals("Group Navigation Being Directed To"))
                            member.order = 3;
                        else if (groupNavigationStatus.equals("Group Navigation Seeking"))
                            member.order = 4;
                        else if (groupNavigationStatus.equals("Group Navigation Being Sought"))
                            member.order = 5;
                        else if (groupNavigationStatus.equals("Group Navigation Being Followed"))
                            member.order = 6;
                        else if (groupNavigationStatus.equals("Group Navigation Following Someone"))
                            member.order = 7;
                        else
                            member.order = 1;
                    }

                    // Get display_avatar_on_map
                    int displayAvatarOnMapColumn = cursor.getColumnIndex("display_avatar_on_map");
                    if (displayAvatarOnMapColumn >= 0)
                        member.version = cursor.getInt(displayAvatarOnMapColumn);

                    members.add(member);
                }

                // Runs for skipped and included rows alike. Without it the loop would read the
                // first row rowCount times.
                cursor.moveToNext();
            }
            cursor.close();
            return members;
        } else
            return null;
    }

	/**
	 * Returns the nickname of the one row matching memberID, or null when no cursor is returned or
	 * the match is not exactly one row. When the nickname column cannot be resolved, the result is
	 * an empty string.
	 */
	public String getMemberNickname(String memberID) {
		String[] projection = new String[] { "nickname" };

		String selection = "member_uri=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = memberID;

		Cursor cursor = contentResolver.query(GroupMembersColumns.CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null) {
            if ((cursor.getCount() == 0) || (cursor.getCount() > 1)) {
                cursor.close();
                return null;
            }

			cursor.moveToFirst();
            String nickNameString = "";

			// Get name
			int nicknameColumn = cursor.getColumnIndex("nickname");
			if (nicknameColumn >= 0)
				nickNameString = cursor.getString(nicknameColumn);

			cursor.close();
			return nickNameString;
		} else
			return null;
	}

	/**
	 * True only when group_status in the group data row with _id 1 equals 1. A missing row, SQL
	 * NULL, any other value or no cursor gives false.
	 */
	public boolean isGroupStatusOn() {
		String[] projection = new String[] { "group_status" };
		String selection = "_id=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "1";

		Cursor cursor = contentResolver.query(GroupDataColumns.CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null) {
			int groupStatusColumn = cursor.getColumnIndexOrThrow("group_status");
			int rowCount = cursor.getCount();

			int groupStatus = 0;
			if ((groupStatusColumn > -1) && (rowCount > 0)) {
				cursor.moveToFirst();
				if (cursor.isNull(groupStatusColumn) == false)
					groupStatus = cursor.getInt(groupStatusColumn);
			}

			cursor.close();

			if (groupStatus == 1)
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Needs both the stored group flag and the group app's service process to be running. A stale
	 * flag left after that process died therefore counts as inactive.
	 */
	public boolean isGroupActive() {
		if (isGroupStatusOn() == false)
			return false;
		if (isGroupServiceRunning() == false)
			return false;

		return true;
	}

	/**
	 * Scans every running service, with no upper bound on the list size, for one exact package and
	 * class name pair.
	 */
	public boolean isGroupServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

		for (int i = 0; i < serviceList.size(); i++) {
			if ("com.fgmicrotec.mobile.android.groupapp".equals(serviceList.get(i).service.getPackageName())
					&& "com.fgmicrotec.mobile.android.groupservice.GroupService".equals(serviceList.get(i).service.getClassName())) {
				return true;
			}
		}

		return false;
	}

    /**
     * Encodes the string as UTF-8 and writes it to strFile inside the app's private files
     * directory with the given openFileOutput mode. Any exception gives false; otherwise true
     * after the stream is closed.
     */
    private boolean writeFile(String str, String strFile, int mode) {
		boolean ok = false;
		String path;
		FileOutputStream outStream;

		try {
			path = this.getFilesDir().getAbsolutePath();
			File file = new File(path, strFile);

			outStream = this.openFileOutput(strFile, mode);
			BufferedOutputStream bufferOutStream = new BufferedOutputStream(outStream);
			byte[] buf = str.getBytes("UTF8");
			bufferOutStream.write(buf, 0, buf.length);
			bufferOutStream.close();
			ok = true;
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}
	
    /**
     * Copies srcFile into destDir, creating only the last directory level with mkdir. The file
     * name is taken as the last path component, and the source must have at least two components.
     * Existing names get a counter before the extension: if track.gpx exists, track_1.gpx is
     * tried, then track_2.gpx, and so on.
     */
    private boolean copyFileToDirectory(String srcFile, String destDir) {
		boolean ok = false;

		try {
			// crée le repertoire si nécessaire
			File dirFile = new File(destDir);
			// mkdir creates only one level, so a missing parent makes this return before anything
			// is copied.
			if ((!dirFile.exists()) && (!dirFile.mkdir()))
				return ok;

			File f1 = new File(srcFile);

			if (f1.exists()) {
				String[] strTabFile = srcFile.split(File.separator);
				int len = strTabFile.length;
				String strFileName = "";
				if (len >= 2)
					strFileName = strTabFile[len - 1];
				else
					return ok;

				File f2 = new File(destDir, strFileName);
				if (f2.exists()) {
					int lastIndexPoint = strFileName.lastIndexOf(".");
					String strName = strFileName.substring(0, lastIndexPoint);
					String strExtension = strFileName.substring(lastIndexPoint);
					int i = 1;
					strFileName = strName + "_" + i + strExtension;
					f2 = new File(destDir, strFileName);

					while (f2.exists()) {
						i++;
						strFileName = strName + "_" + i + strExtension;
						f2 = new File(destDir, strFileName);
					}
				}

				// Streams the source in 1024-byte chunks until read reports -1. Both streams are
				// closed only on the normal path; an exception goes to the catch below.
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f2));
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(f1));

				byte[] buf = new byte[1024];
				int len2;
				while ((len2 = in.read(buf)) != -1) {
					out.write(buf, 0, len2);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

    /**
     * Stores a new own position and motion in the fields, raises maximumSpeed, and may broadcast
     * the navigation mode. It does not write to the database; that is done by updateOwnLocation,
     * resendLastLocation and updateOwnRecord.
     */
    public void updateLocation(float latitude, float longitude, int altitude, float currentSpeed, float gpsAccuracyHorizontal,
                        float gpsAccuracyVertical, int timeStamp, float movementBearing)
	{
		this.currentSpeed = currentSpeed;
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeStamp = timeStamp;
		this.altitude = altitude;
		this.gpsAccuracyHorizontal = gpsAccuracyHorizontal;
		this.gpsAccuracyVertical = gpsAccuracyVertical;
		this.movementBearing = movementBearing;
        locationReceived = true;

		// remember the maximum speed
        if (maximumSpeed < currentSpeed)
            maximumSpeed = currentSpeed;

        // An accuracy of -1 marks a position without a real fix, as passed by onCreate and
        // updateLocationSimple, so such calls never refresh lastLocationTime.
        if (gpsAccuracyHorizontal != -1) {
            Time now = new Time("UTC");
            now.setToNow();
            lastLocationTime = now.toMillis(true);
        }

        // no broadcast while nothing is going on and there is no signal but a recent location
        if (!trackingActive && !isGroupActive() && !staticNavigationActive && MainApplication.getInstance().getTrackingService() != null) {
            Time now = new Time("UTC");
            now.setToNow();
            long nowMillis = now.toMillis(true);

            boolean noGpsSignal = (MainApplication.getInstance().getTrackingService().getAccuracy() == -1);
            boolean recentLocation = (nowMillis - lastLocationTime < 60 * 1000);
            if (noGpsSignal && recentLocation)
                return;
        }

        // No broadcast while location updates are disabled here or while the application reports
        // the location as in use.
        if (trackingEnabled && !MainApplication.getInstance().isLocationInUse())
            broadcastNavigationMode();
	}

	/**
	 * Pushes the stored position to the own member row again. It is used after FormGroupRes OK,
	 * when that row first exists. Nothing is sent before the first updateLocation call.
	 */
	public void resendLastLocation() {
        if (locationReceived) {
            updateOwnLocation(latitude, longitude, altitude, currentSpeed, gpsAccuracyHorizontal, gpsAccuracyVertical, timeStamp,movementBearing);
        }
	}

	/**
	 * Ignored unless tracking is active. Negative inputs are stored as 0; for example, (-3, 120.5,
	 * 40) stores 0, 120.5 and 40. A call that is accepted sets trackingStatsSet.
	 */
	public void setTrackingStats(float averageSpeed, float totalDistance, int trackingElapsedTime) {
		if (!trackingActive)
			return;
		else {
			if (averageSpeed < 0)
				this.averageSpeed = 0;
			else
				this.averageSpeed = averageSpeed;

			if (totalDistance < 0)
				this.totalDistance = 0;
			else
				this.totalDistance = totalDistance;

			if (trackingElapsedTime < 0)
				this.trackingElapsedTime = 0;
			else
				this.trackingElapsedTime = trackingElapsedTime;

			trackingStatsSet = true;
		}
	}

	/**
	 * Ignored unless startStaticNavigation was called first. The values are kept until
	 * overwritten, and updateOwnRecord writes them only while navigationMode is 0.
	 */
	public void setStaticNavigationValues(int bearing, int distance, int time) {
		if (!staticNavigationActive)
			return;
		else {
			this.staticNavigationBearing = bearing;
			this.staticDestinationDistance = distance;
			this.staticEstimatedTime = time;

			staticValuesSet = true;
		}
	}

	public void startTracking() {
		// The flag is set before setTrackingStats, because that method ignores calls while
		// tracking is inactive; without this order the statistics would not be zeroed.
		trackingActive = true;
		maximumSpeed = 0;
		trackingStatsSet = false;
		setTrackingStats(0, 0, 0);
        broadcastNavigationMode();
	}

	public void stopTracking() {
		// Only the flag and maximumSpeed are reset. averageSpeed and totalDistance keep their last
		// values, and updateOwnRecord still writes them.
		trackingActive = false;
		maximumSpeed = 0;
		trackingStatsSet = false;
        broadcastNavigationMode();
	}

	public void setTrackRecording(boolean start) {
		trackRecording = start;
        broadcastNavigationMode();
	}

	/**
	 * Recomputes bearing, distance and estimated time to the current target, and distance from the
	 * navigation start, using the last stored own position. Mode 0 returns at once, and so does
	 * mode 1 with no target id. A target member that cannot be loaded, or an unknown mode, uses 0,
	 * 0 as the target.
	 */
	public void computeNavigationDistances() {
		float targetLatitude;
		float targetLongitude;
		if (navigationMode == 0) // inactive
			return;
		else if (navigationMode == 2) { // to location
			targetLatitude = this.targetLatitude;
			targetLongitude = this.targetLongitude;
		} else if (navigationMode == 1) { // to member
            // do not continue if empty ID is passed
            if (targetMemberId == null)
                return;
            GroupMember member = getMember(targetMemberId);
			if (member == null) {
				targetLatitude = 0;
				targetLongitude = 0;
			} else {
				targetLatitude = member.latitude;
				targetLongitude = member.longitude;
			}
		} else {
			targetLatitude = 0;
			targetLongitude = 0;
		}

		// distance and bearing computed by the platform
		float[] results = new float[2];
		// Location.distanceBetween fills results[0] with the distance in meters and results[1]
		// with the initial bearing in degrees. A two-element array is enough because the final
		// bearing is not needed.
		Location.distanceBetween(latitude, longitude, targetLatitude, targetLongitude, results);

		navigationBearing = results[1];
		distanceToDestination = results[0];
		// Example: 1200 m at a speed of 4 gives 300. A speed of 0 or less stores 0 instead of
		// dividing.
		if (currentSpeed > 0) // to prevent division by 0
		{
			estimatedTimeToDestination = distanceToDestination / currentSpeed;
        } else
			estimatedTimeToDestination = 0;

		// Reuses the results array. The bearing and destination distance were copied out above, so
		// overwriting index 0 here loses nothing.
		Location.distanceBetween(latitude, longitude, startLatitude, startLongitude, results);
		distanceFromStart = results[0];

		navigationDataValid = true;
	}

	/**
	 * The own position at this moment becomes the start point for distanceFromStart. Old
	 * navigation results are marked invalid until the next computeNavigationDistances call.
	 */
	public void navigateToMember(String memberId) {
		targetMemberId = memberId;
		navigationMode = 1;
		startLatitude = latitude;
		startLongitude = longitude;
		navigationDataValid = false;

		broadcastNavigationMode();
	}

	/**
	 * The parameters shadow the position fields, so the start point must be read through this.
	 */
	public void navigateToLocation(float latitude, float longitude) {
		targetLatitude = latitude;
		targetLongitude = longitude;
		navigationMode = 2;
		startLatitude = this.latitude;
		startLongitude = this.longitude;
		navigationDataValid = false;

		broadcastNavigationMode();
	}

	/**
	 * Only the mode and validity flag are reset. The target fields keep their old values until the
	 * next navigate call.
	 */
	public void stopNavigation() {
		navigationMode = 0;
		navigationDataValid = false;

		broadcastNavigationMode();
	}

	public int getNavigationMode() {
		return navigationMode;
	}

	/**
	 * Must be called before setStaticNavigationValues, which ignores values while this flag is
	 * false.
	 */
	public void startStaticNavigation() {
		staticNavigationActive = true;

        sendStartStaticNavigationInd();
	}

	public void stopStaticNavigation() {
		staticNavigationActive = false;

        sendStopStaticNavigationInd();
	}

	/**
	 * Re-enables broadcasts and forces the next one to be sent. It starts the GPS device only when
	 * neither a group nor tracking is active, then replaces any pending ScreenOnPoller with a
	 * fresh one due after updateIntervalMs (20000 ms).
	 */
	public void startLocationUpdates() {
        trackingEnabled = true;
        navigationUpdatePending = true;

        if ((!isGroupActive()) && (!trackingActive)) {
            TrackingService trackingService = MainApplication.getInstance().getTrackingService();
            if (trackingService != null) {
                trackingService.getGpsDevice().startLocationUpdate();
            }
        }

        if (handler != null) {
            if (pendingRunnable != null)
                handler.removeCallbacks(pendingRunnable);
        } else
            handler = new Handler();

        pendingRunnable = new ScreenOnPoller(this);
        if (handler != null) {
            handler.postDelayed(pendingRunnable, updateIntervalMs);
        }

        // Runs with navigationUpdatePending already true, so this broadcast is sent regardless of
        // the ten-second window.
        broadcastNavigationMode();
	}

	/**
	 * Disables broadcasts. The GPS device is stopped only if no group, no tracking and no other
	 * location user still needs it.
	 */
	public void stopLocationUpdates() {
	    trackingEnabled = false;

		if (!isGroupActive() && !trackingActive && !MainApplication.getInstance().isLocationInUse()) {
				TrackingService trackingService = MainApplication.getInstance().getTrackingService();
				if (trackingService != null) {
			        trackingService.getGpsDevice().stopLocationUpdate();
                }
		}

		// The handler is dropped only when a poller was pending. startLocationUpdates recreates it
		// if it is null.
		if (handler != null)
			if (pendingRunnable != null) {
				handler.removeCallbacks(pendingRunnable);
				pendingRunnable = null;
				handler = null;
			}
	}

	/**
	 * Returns -1 while tracking is active, otherwise the solo or group value depending on
	 * isGroupActive. The same pattern is used by getSpeed below.
	 */
	public long getTimeStamp() {
		if (trackingActive)
			return -1;

		if (!isGroupActive())
			return soloTimeStamp;
		else
			return groupTimeStamp;
	}

	public float getSpeed() {
		if (trackingActive)
			return -1;

		if (!isGroupActive())
			return soloSpeed;
		else
			return groupAverageSpeed;
	}

	public boolean isNavigating() {
		// True for member or location navigation (mode 1 or 2) and also for static navigation.
		return navigationMode != 0 || staticNavigationActive == true; 
	}

	public void onScreenOn() {
	}

	public long getUpdateInterval() {
		return updateIntervalMs;
	}

	// the group service sets no minimal distance between location updates
	public float getMinDistance() {
		return -1;
	}

	/**
	 * Turning the screen off ends location updates, with the same conditions as an explicit
	 * stopLocationUpdates call.
	 */
	public void onScreenOff() {
		stopLocationUpdates();
	}

	public String getTargetMemberId() {
		return targetMemberId;
	}

	public float getTargetLatitude() {
		return targetLatitude;
	}

	public float getTargetLongitude() {
		return targetLongitude;
	}

    /* Adds a listener and passes the listener list to the receiver */
    public void addListener(GroupEventListener listener)
    {
        // Duplicates are ignored, so the second addListener(this) in onCreate changes nothing. The
        // same Vector object is handed to the receiver each time a listener is added.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
            broadcastReceiver.setListeners(listeners);
        }
    }

    public void removeListener(GroupEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        // Re-passed even when nothing was removed, so the receiver always holds the current list.
        broadcastReceiver.setListeners(listeners);
    }

    // GroupEventListener methods
    @Override
    public void onFormGroupResult(Integer errorId)
	{
        // The pending flag is cleared on success and on error alike, so broadcastNavigationMode
        // stops forcing status 0 either way.
        MainApplication.getInstance().formGroupPending = false;
        // Any error id other than STATUS_NONE is only logged and leaves groupFormed unchanged.
        if (errorId.intValue() != GroupStatus.STATUS_NONE)
		    Logger.log(LOG_TAG, "FormGroupRes received ERROR");
		else {
            groupFormed = true;
		    Logger.log(LOG_TAG, "FormGroupRes received OK");
		    // our record now exists in the database
			resendLastLocation();
		}
	}

    @Override
    public void onGroupEnd()
	{
        // called when we leave the group

        stopNavigation();

        // The tracking service is looked up and the tacho status read, but no action is taken on
        // it; a running recording continues after the group ends.
        TrackingService trackingService = MainApplication.getInstance().getTrackingService();
        if (trackingService != null) {
            if (trackingService.getGpsTacho().getTachoStatus() == RecordingState.Recording) {
                // recording is not stopped here
            }
        }

        // broadcast current mode
        broadcastNavigationMode();

		Logger.log(LOG_TAG, "GroupEndInd received");
	}

    @Override
    public void onNavigateToMember(String memberID)
	{
        // Every request is answered with STATUS_NONE. Navigation starts only for a non-null id
        // that differs from the own member id.
        if (memberID != null) {
            // navigate only to other members
            if (memberID.equals(getOwnMemberId()) == false) {
                Logger.log(LOG_TAG, "NavigateToMemberReq received: " + memberID + " OK");
                navigateToMember(memberID);
                sendNavigateToResponse(GroupStatus.STATUS_NONE);
            } else
                sendNavigateToResponse(GroupStatus.STATUS_NONE);
        } else {
            Logger.log(LOG_TAG, "NavigateToMemberReq received: memberId is null");

            sendNavigateToResponse(GroupStatus.STATUS_NONE);
        }
	}

    @Override
    public void onNavigateToLocation(Float latitude, Float longitude)
	{
		// The parameters are boxed Floats and are dereferenced here, so a null latitude or
		// longitude throws before navigation starts.
		Logger.log(LOG_TAG, "NavigateToLocationReq received. Lat: " + latitude.toString() + " Long: " + longitude.toString());

		navigateToLocation(latitude, longitude);
        sendNavigateToResponse(GroupStatus.STATUS_NONE);
	}

    @Override
    public void onStopNavigation()
	{
		Logger.log(LOG_TAG, "StopNavigationReq received OK");

        // Clears any outstanding location request set by onGetLocation before navigation is
        // stopped.
        MainApplication.getInstance().setLocationRequested(false);

		// Navigation stop
		stopNavigation();
        // stopNavigation has already broadcast once, so the status can be sent twice for one
        // request. Both sends pass through the throttle in broadcastNavigationMode.
        sendStopNavigationResponse(GroupStatus.STATUS_NONE);
        broadcastNavigationMode();
	}

    @Override
    public void onUpdateMember(String memberId)
	{
        // Updates for the own id or a null id are ignored. For another member, a record that
        // cannot be loaded is deleted through GroupMember, and an existing one is refreshed.
        if (memberId != null)
        {
            // ignore requests for own member records
            if ( !memberId.equals(getOwnMemberId()) )
            {
                GroupMember mem = getMember(memberId);
                if ( mem==null )
                    GroupMember.deleteMember(memberId);
                else
                    mem.updateMember();

                if (mem == null)
                    Log.i(LOG_TAG, "UpdateMember received: " + memberId);
                else
                    Log.i(LOG_TAG, "UpdateMember received: " + memberId + " " + mem.longitude + " " + mem.latitude);
                // The first update that finds every other member complete, while groupFormed is
                // true, reports that members have joined. Clearing groupFormed makes this happen
                // once per formed group, and the same check in onUpdateAvatar shares that one-time
                // flag.
                if (hasOtherMembers() && groupFormed) {
                    MainApplication.getInstance().setGroupMembersJoined(true);
                    groupFormed = false;
                }
            }
        }
	}

    @Override
    public void onUpdateAvatar(String memberId)
	{
        if (memberId != null)
        {
            // Same filtering as onUpdateMember, but a record that cannot be loaded is left alone
            // instead of deleted.
            if ( !memberId.equals(getOwnMemberId()) )
            {
                GroupMember mem = getMember(memberId);
                if ( mem!=null )
                    mem.updateAvatar();

                if (mem == null)
                    Log.i(LOG_TAG, "UpdateAvatar received: " + memberId);
                else
                    Log.i(LOG_TAG, "UpdateAvatar received: " + memberId + " " + mem.avatarUrl );
                if ( hasOtherMembers() && groupFormed ) {
                    MainApplication.getInstance().setGroupMembersJoined(true);
                    groupFormed = false;
                }
            }
        }
	}

    @Override
    public void onGetTrack()
	{
		// Answers with the absolute path of a GPX file written for the active tour. An empty
		// string is sent when there is no tour or the write fails.
		Logger.log(LOG_TAG, "GetTrackReq received");

		// Prepare and send tour back as GPX
		Tour tour = MainApplication.getInstance().getActiveTour();
		if (tour != null) {
			String fileName = tour.getGpxFilename();
			String gpxTrack = tour.encodeGpx();
			String path = getFilesDir().getAbsolutePath();
			// MODE_WORLD_READABLE lets another app open the file at the path sent back. Recent
			// Android versions reject this mode with an exception, which writeFile turns into
			// false.
			if (writeFile(gpxTrack, fileName, Context.MODE_WORLD_READABLE) == false) {
				sendTrackResponse("");
			} else {
                // Builds the same location that openFileOutput wrote to: the files directory plus
                // the name.
                String url = path + "/";
                url += fileName;
				sendTrackResponse(url);
			}
		} else
			sendTrackResponse("");
	}

    @Override
    public void onGetPoi() {}

    @Override
    public void onGetLocation(Context context) {
        Logger.log(LOG_TAG, "GetLocationReq received");

        // Set a flag in MainApplication that a location was requested
        MainApplication.getInstance().setLocationRequested(true);
    }

    @Override
    public void onGetLocationCancel() {
        Logger.log(LOG_TAG, "GetLocationCancelReq received.");
        // Clears the same flag set by onGetLocation and confirms the cancel with
        // GetLocationCancelRes.
        MainApplication.getInstance().setLocationRequested(false);
        sendLocationCancelResponse();
    }

    @Override
    public void onObjectReceived(String url, int objectType)
	{
		Logger.log(LOG_TAG, "ObjectReceivedInd received. " + url + " " + Integer.valueOf(objectType).toString());

		// if GPX file...
		if (objectType == 0) {
			// Only objects of type 0 are copied, into a fixed directory on external storage. Other
			// types are only logged.
			copyFileToDirectory(url, "/sdcard/takwak/Tracks");
		}
	}

	public boolean isGroupFormed() {
		return this.groupFormed;
	}

	@Override
	public void onCleanupDatabase(Integer errorId) {
        // The error id is not checked, so any CleanupDatabaseRes, successful or not, re-enables
        // writes.
        databaseUpdatesEnabled = true;
	}

	/**
	 * Returns false after requesting a cleanup when the stored group flag says a group is on but
	 * the group app's service is not running. Returns true in every other case.
	 */
	public boolean ensureGroupReady() {
		if (isGroupStatusOn() == true) {
			if (isGroupServiceRunning() == false) {
				// Ask the group app to clean up its database;
				// database updates stay disabled until it answers
				sendCleanupDatabaseRequest();
				return false;
			}
		}

        return true;
	}

	// Has the tracking service bind this service for the group functionality and tells the group app that scout runs
	public void start() {
		// The service is started with a specific action, leaving TrackingService to enable group
		// functionality. The group app is then told that the app is running.
		Intent intent = new Intent(this, TrackingService.class);
		intent.setAction(TrackingService.groupFunctionalityIntent);
		startService(intent);
		sendNavAppStarted();
	}

	/**
	 * Passes accuracy -1, so the call updates the stored position but not lastLocationTime, and
	 * may still trigger a broadcast.
	 */
	public void updateLocationSimple(float latitude, float longitude) {
		updateLocation(latitude, longitude, 0, 0, -1 , -1, 0, 0);
	}

	public void requestNavigationUpdate() {
		// Forces the next broadcastNavigationMode call to send, whatever the time since the last
		// broadcast.
		navigationUpdatePending = true;
	}

	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	// ----------------------------------------------------
	// Sending broadcasts
	// ----------------------------------------------------

    // Sent when scout group application has started.
	public void sendNavAppStarted()
	{
		// Carries no extras; the action alone is the message.
		Logger.log(LOG_TAG, "NavAppStartedInd sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.NavAppStartedInd");
		// No additional informations included
		sendBroadcast(intent);
	}

	// Sent when scout group application has ended.
	public void sendNavAppEnded()
	{
		Logger.log(LOG_TAG, "NavAppEndInd sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.NavAppEndInd");
		// No additional informations included
		sendBroadcast(intent);
	}

	// Sent when user has taped on an item in member list.
	public void sendShowMemberActions(String memberID)
	{
        // A null id is only logged, and setGroupActionsShown is not called.
        if (memberID != null) {
		    Logger.log(LOG_TAG, "ShowMemberActions " + memberID + "sended");

		    Intent intent = new Intent();
		    intent.setAction("com.fgmicrotec.mobile.android.groupapp.ShowMemberActions");
		    intent.putExtra("MemberID", memberID);
            MainApplication.getInstance().setGroupActionsShown(true);

            sendBroadcast(intent);
        } else
            Logger.log(LOG_TAG, "ShowMemberActions with memberID null");
	}

	// Sent when user has taped "Group" in menu. No information included.
    public void sendShowGroupActions()
	{
		Logger.log(LOG_TAG, "ShowGroupActions sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.ShowGroupActions");
		// No additional informations included
        MainApplication.getInstance().setGroupActionsShown(true);
        sendBroadcast(intent);
	}

	// Response for request that contained navigate operations
	public void sendNavigateToResponse(Integer errorId)
	{
		Logger.log(LOG_TAG, "NavigateToRes " + errorId.toString() + " sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.NavigateToRes");
		// Stored as an Integer extra under ErrorID. All callers in this class pass STATUS_NONE.
		intent.putExtra("ErrorID", errorId);

		sendBroadcast(intent);
	}

	// Response for request to stop navigation
	public void sendStopNavigationResponse(Integer errorId)
	{
		Logger.log(LOG_TAG, "StopNavigateToRes " + errorId.toString() + " sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.StopNavigationRes");
		intent.putExtra("ErrorID", errorId);

		sendBroadcast(intent);
	}

    public void sendLocationCancelResponse()
    {
        Logger.log(LOG_TAG, "LocationCancelRes sended");

        Intent intent = new Intent();
        intent.setAction("com.fgmicrotec.mobile.android.groupapp.GetLocationCancelRes");

        sendBroadcast(intent);
    }

	// Response for request to get the group's track
	public void sendTrackResponse(String localUrl) {
		// A null URL is only logged. An empty string is still sent and is how failure is reported
		// from onGetTrack.
		if (localUrl != null) {
			Logger.log(LOG_TAG, "GetTrackRes " + localUrl + " sended");

			Intent intent = new Intent();
			intent.setAction("com.fgmicrotec.mobile.android.groupapp.GetTrackRes");
			intent.putExtra("FileURL", localUrl);

			sendBroadcast(intent);
		} else
			Logger.log(LOG_TAG, "GetTrackRes with localUrl null");
	}

	// Info that static navigation has become active
	public void sendStartStaticNavigationInd()
	{
		Logger.log(LOG_TAG, "StartStaticNavigationInd sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.StartStaticNavigationInd");

		sendBroadcast(intent);
	}

	// Info that static navigation has become inactive
	public void sendStopStaticNavigationInd()
	{
		Logger.log(LOG_TAG, "StopStaticNavigationInd sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.StopStaticNavigationInd");

		sendBroadcast(intent);
	}

	// Response for a location request
	public void sendLocationResponse(float latitude, float longitude) {
		Logger.log(LOG_TAG, "GetLocationRes " + Float.valueOf(latitude).toString() + " " + Float.valueOf(longitude).toString() + " sended");

		Intent intent = new Intent();
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.GetLocationRes");
		// Sent as float extras, matching the float fields they usually come from.
		intent.putExtra("Latitude", latitude);
		intent.putExtra("Longitude", longitude);

		sendBroadcast(intent);
	}

	// Asks the group app to clean up its database
    public void sendCleanupDatabaseRequest()
	{
		Logger.log(LOG_TAG, "CleanupDatabaseReq sended");

		Intent intent = new Intent();
		// Addressed to an explicit component in the group app and delivered with startActivity.
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
		ComponentName component = new ComponentName("com.fgmicrotec.mobile.android.groupapp",
				"com.fgmicrotec.mobile.android.groupapp.GroupIntentReceiver");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(component);
		intent.setAction("com.fgmicrotec.mobile.android.groupapp.CleanupDatabaseReq");
		// Disable database updates until the cleanup is answered
		databaseUpdatesEnabled = false;

		startActivity(intent);
	}

    /**
     * Sends a NavigationMode status when an update is pending, when the last broadcast is at most
     * 10000 ms old, or when none was sent yet. Example: pending false, last broadcast at 1000 ms,
     * now 12000 ms; 11000 exceeds 10000, so no broadcast is sent and location updates are stopped
     * instead.
     */
    public void broadcastNavigationMode() {
        if (trackingEnabled) {
            Time now = new Time("UTC");
            now.setToNow();
            long nowMillis = now.toMillis(true);
            long diffMillis = nowMillis - lastBroadcastTime;

            if (navigationUpdatePending || (diffMillis <= 10000) || (lastBroadcastTime <= 0)) {
                Intent intent = new Intent();
                intent.setAction("com.talnevex.android.scout.takwak.NavigationMode");

                int status;
                // 1 = not tracking, 2 = tracking
                if (!trackingActive)
                    status = 1;
                else
                    status = 2;

                // Later checks overwrite earlier ones. Example: group active and formed gives 9,
                // and navigating to a member makes it 5. If the own record shows order 6, the
                // result is 6. Static navigation then makes it 8, and a pending group formation or
                // suppression makes it 0.
                if (isGroupActive()) {
                    // 4 = group not formed yet, 9 = group formed
                    if (!groupFormed)
                        status = 4;
                    else
                        status = 9;

                    // 7 = navigating to a location
                    if (navigationMode == 2)
                        status = 7;

                    // 5 = navigating to a member
                    if (navigationMode == 1)
                        status = 5;

                    // Reads the own row; getMember returns null for a null own id, so no
                    // group-navigation override applies before the own member is known.
                    GroupMember member = this.getMember(this.getOwnMemberId());
                    if (member != null) {
                        if ((member.order == 5) || (member.order == 6))   // Being sought or followed
                            status = 6;

                        if ((member.order == 4) || (member.order == 7))   // Seeking or following someone
                            status = 5;
                    }
                }

                // Static navi is checked after the group states and overrides them
                if (staticNavigationActive)
                    status = 8;

                if (MainApplication.getInstance().formGroupPending)
                    status = 0;

                if (MainApplication.getInstance().isNavigationModeSuppressed())
                    status = 0;


                intent.putExtra("com.talnevex.android.scout.takwak.NavigationMode", status);

                // The elapsed time is always sent, as 0 when not tracking. The recording flag is
                // added only while tracking.
                if (!trackingActive)
                    intent.putExtra("TrackingElapsedTime", 0);
                else {
                    intent.putExtra("TrackingElapsedTime", trackingElapsedTime);
                    intent.putExtra("com.talnevex.android.scout.takwak.TrackRecording", trackRecording);
                }

                // Clearing the pending flag and stamping the time together start a new ten-second
                // window, within which further calls keep broadcasting.
                navigationUpdatePending = false;

                now = new Time("UTC");
                now.setToNow();
                lastBroadcastTime = now.toMillis(true);
                sendBroadcast(intent);

                // Kept as the last status sent.
                lastNavigationMode = status;
            }
            else
            {
                // nothing pending and the last broadcast is more than 10 seconds old: stop the updates
                if (trackingEnabled)
                    stopLocationUpdates();
            }
        }
    }

    /**
     * getMemberCount includes the own row. Example: three rows mean two other members, and the
     * result is true only if GroupMember.numberOfCompleteMembers returns 2.
     */
    private boolean hasOtherMembers() {
        // is there another member and are all other members known?
        return ( getMemberCount() > 1 ) && ( getMemberCount()-1 == GroupMember.numberOfCompleteMembers() );
    }
}
