/*
 * Checks group tracking against a registered GroupDataProvider. Setup writes the group's general
 * row and the own member row, installs the group app package, lists its service as running, and
 * builds GroupService. It then routes bindService for GroupService's intent to that service's own
 * binder. Tests insert member rows through the content resolver and check what GroupService and
 * GroupMember read back, the reply to a navigation request, and that the own position lands in the
 * own row. Teardown resets ShadowGroupMember so members do not carry over between tests.
 */
package com.talnevex.android.scout.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fgmicrotec.mobile.android.groupapp.GroupDataProvider;
import com.talnevex.android.scout.scoutlib.GpsTestSupport;
import com.talnevex.android.scout.scoutlib.TrackingService;
import com.talnevex.android.scout.scoutlib.group.GroupDataColumns;
import com.talnevex.android.scout.scoutlib.group.GroupMember;
import com.talnevex.android.scout.scoutlib.group.GroupMembersColumns;
import com.talnevex.android.scout.scoutlib.group.GroupService;
import com.talnevex.android.scout.scoutlib.group.ShadowGroupMember;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Group tracking through the group app's stand-in (its provider and broadcasts). */
@RunWith(RobolectricTestRunner.class)
public class GroupTrackingTest extends GpsTestSupport {

	/**
	 * Service built in setup; tests read members and the navigation target from it.
	 */
	private GroupService service;

	/**
	 * Builds a member row with only member_uri and nickname; callers add position and status
	 * columns.
	 */
	private static ContentValues member(String uri, String nickname) {
		ContentValues values = new ContentValues();
		values.put("member_uri", uri);
		values.put("nickname", nickname);
		return values;
	}

	/** The group app is installed and running, its group is formed with this phone as member "me". */
	@Before
	public void groupAppRuns() {
		// Registering the provider under this authority lets the app's content-resolver calls on
		// the group tables reach it.
		Robolectric.setupContentProvider(GroupDataProvider.class, "com.takwak.provider.GroupData");
		// General row with _id 1, group_status 1 and own member id me, the same id as the own
		// member row inserted below, which getAllMembers later leaves out.
		ContentValues general = new ContentValues();
		general.put("_id", 1);
		general.put("own_member_id", "me");
		general.put("group_status", 1);
		app().getContentResolver().insert(GroupDataColumns.CONTENT_URI, general);
		app().getContentResolver().insert(GroupMembersColumns.CONTENT_URI, member("me", "Ich"));
		PackageInfo groupApp = new PackageInfo();
		groupApp.packageName = "com.fgmicrotec.mobile.android.groupapp";
		// The installed package and the running-service entry give the state in which the test
		// expects isGroupActive to report true.
		shadowOf(app().getPackageManager()).installPackage(groupApp);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(groupApp.packageName, "com.fgmicrotec.mobile.android.groupservice.GroupService");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		Intent intent = new Intent(app(), GroupService.class);
		service = Robolectric.buildService(GroupService.class, intent).create().get();
		// Robolectric answers bindService only for intents given a component and binder; this
		// hands back GroupService's real binder.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), GroupService.class), service.onBind(intent));
	}

	@After
	public void clearMembers() {
		ShadowGroupMember.reset();
	}

	@Test
	public void memberAppearsAndNavigationRequestIsAnswered() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		startScout(null);
		assertTrue(app().isGroupActive());
		ContentValues anna = member("anna", "Anna");
		anna.put("latitude", 47.5f);
		anna.put("longitude", 11.1f);
		anna.put("avatar", "anna.png");
		app().getContentResolver().insert(GroupMembersColumns.CONTENT_URI, anna);
		idle();
		// The own row has no position and is not counted; the inserted member with position and
		// avatar makes the one complete member.
		assertEquals(1, GroupMember.numberOfCompleteMembers());

		long now = SystemClock.uptimeMillis();
		// A long press at (100, 100) on the map makes that member the navigation target. The reply
		// broadcast ending in NavigateToRes must carry ErrorID 0; -1 is only the default for a
		// missing extra.
		map().onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		idle();
		assertEquals("anna", service.getTargetMemberId());
		Intent answer = null;
		// If several replies were sent, the last one is checked.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			if (sent.getAction().endsWith("groupapp.NavigateToRes"))
				answer = sent;
		assertEquals(0, answer.getIntExtra("ErrorID", -1));

		// the own position reaches the group app once the group service has had the tracking service bind it
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; )
			if (TrackingService.groupFunctionalityIntent.equals(started.getAction()))
				app().getTrackingService().onStartCommand(started, 0, 1);
		// A position at 47.3, 11.4 must be written into the own member row; the 1e-5 delta allows
		// for rounding when it is stored.
		fix(47.3, 11.4, 0);
		Cursor own = app().getContentResolver().query(GroupMembersColumns.CONTENT_URI, new String[] { "latitude", "longitude" }, "member_uri='me'", null, null);
		own.moveToFirst();
		assertEquals(47.3, own.getDouble(0), 1e-5);
		assertEquals(11.4, own.getDouble(1), 1e-5);
	}

	/** Member rows: statuses by their text, positions, and the own record left out. */
	@Test
	public void membersAreReadFromTheGroupTables() {
		ContentValues ben = member("ben", "Ben");
		ben.put("latitude", 48.25f);
		ben.put("status_membership", "Member Halted");
		ben.put("status_group_navigation", "Group Navigation Being Sought");
		app().getContentResolver().insert(GroupMembersColumns.CONTENT_URI, ben);
		// Reads the row by its member id from the provider; the status texts become numbers,
		// Member Halted giving rank 2 and Group Navigation Being Sought giving order 5.
		GroupMember read = service.getMember("ben");
		assertEquals("Ben", read.name);
		assertEquals(48.25f, read.latitude, 0);
		assertEquals(2, read.rank);
		assertEquals(5, read.order);
		// Only the inserted member is listed, although the own row is in the same table.
		assertEquals(1, service.getAllMembers().size());
		assertEquals("ben", service.getAllMembers().get(0).memberId);
	}
}
