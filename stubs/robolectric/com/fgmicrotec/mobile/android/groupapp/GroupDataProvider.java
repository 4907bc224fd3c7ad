// Stand-in for the external group app (package com.fgmicrotec.mobile.android.groupapp), which can't be had:
// its content provider content://com.takwak.provider.GroupData with the tables general (_id, own_member_id,
// group_status) and members (keyed by member_uri, with the position, navigation and status columns), kept in
// an in-memory SQLite database, and its side of the broadcasts: a changed member row is announced to Scout
// (UpdateMember, UpdateAvatar when the avatar is given), NavAppStartedInd is answered by announcing every
// member, ShowMemberActions by the member action "navigate to" (NavigateToMemberReq).
// Registered in a test with Robolectric.setupContentProvider(GroupDataProvider.class, "com.takwak.provider.GroupData").
package com.fgmicrotec.mobile.android.groupapp;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class GroupDataProvider extends ContentProvider {

	static final String PREFIX = "com.fgmicrotec.mobile.android.groupapp.";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE general (_id INTEGER PRIMARY KEY, own_member_id TEXT, group_status INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, member_uri TEXT UNIQUE, nickname TEXT, avatar TEXT,"
				+ " latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, altitude INTEGER DEFAULT 0, current_speed REAL DEFAULT 0,"
				+ " gps_accuracy_horizontal REAL DEFAULT -1, gps_accuracy_vertical REAL DEFAULT -1, time_stamp INTEGER DEFAULT 0,"
				+ " movement_bearing REAL DEFAULT 0, navigation_bearing REAL DEFAULT 0, distance_to_destination_point REAL DEFAULT 0,"
				+ " distance_from_starting_point REAL DEFAULT 0, estimated_time_to_destination REAL DEFAULT 0, compass_bearing REAL DEFAULT 0,"
				+ " static_navigation_active INTEGER DEFAULT 0, average_speed REAL DEFAULT 0, maximum_speed REAL DEFAULT 0,"
				+ " total_distance_recorded REAL DEFAULT 0, status_membership TEXT DEFAULT 'Member In',"
				+ " status_group_navigation TEXT DEFAULT 'Group Navigation Inactive', display_avatar_on_map INTEGER DEFAULT 1)");
		IntentFilter filter = new IntentFilter(PREFIX + "NavAppStartedInd");
		filter.addAction(PREFIX + "ShowMemberActions");
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().endsWith("ShowMemberActions")) {
					context.sendBroadcast(new Intent(PREFIX + "NavigateToMemberReq").putExtra("MemberID", intent.getStringExtra("MemberID")));
					return;
				}
				Cursor c = db.query("members", new String[] { "member_uri", "avatar" }, null, null, null, null, null);
				while (c.moveToNext())
					announce(c.getString(0), c.getString(1) != null);
				c.close();
			}
		}, filter);
		return true;
	}

	private void announce(String memberId, boolean avatar) {
		getContext().sendBroadcast(new Intent(PREFIX + "UpdateMember").putExtra("MemberID", memberId));
		if (avatar)
			getContext().sendBroadcast(new Intent(PREFIX + "UpdateAvatar").putExtra("MemberID", memberId));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(uri.getLastPathSegment(), null, values);
		if (values.containsKey("member_uri"))
			announce(values.getAsString("member_uri"), values.containsKey("avatar"));
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
