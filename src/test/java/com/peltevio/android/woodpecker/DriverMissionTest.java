/*
 * Checks that the driver mission list loads only the missions the server holds for the vehicle id
 * in the preferences. It stores them in the Repository with their fields parsed, reloads them on
 * refresh and opens a mission by its id. The server's missions map is keyed by vehicle id and
 * changed by the test between loads. The list fills asynchronously, so each step waits for the row
 * count.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.peltevio.android.driverapp.DriverMissionListActivity;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.prirenix.android.woodlib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/** The driver's missions come from the server for the vehicle, are listed, refreshed and selected. */
@RunWith(RobolectricTestRunner.class)
public class DriverMissionTest extends WaspTestSupport {

	/**
	 * Builds one mission as the server sends it; only the pile id and latitude vary, so the
	 * missions can be told apart.
	 */
	private static JSONObject mission(String pileId, double lat) throws Exception {
		return new JSONObject().put("scheduleStart", "2024-05-02 07:00").put("scheduleEnd", "2024-05-02 12:00").put("lotNumber", "L5")
				.put("listNumber", "4").put("pileId", pileId).put("street", "Waldweg 3").put("postalCode", "83646").put("city", "Bad Tölz")
				.put("countryCode", "D").put("orientation", "N").put("lat", lat).put("lon", 11.56).put("recipientName", "Sägewerk Ost")
				.put("recipientLat", 48.1).put("recipientLon", 11.9).put("species", "FI").put("dispatchedVolume", 24.5).put("volumeUnit", "FM");
	}

	@Test
	public void missionsOfTheVehicleAreListedRefreshedAndSelected() throws Exception {
		startServer(0, "fahrerapp");
		prefs().edit().putString("pref_vehicle_id_key", "LKW-7").commit();
		// Each of two vehicles gets one mission; with LKW-7 stored as the vehicle, only pile 301
		// may appear, never LKW-9's pile 999.
		server.missions.put("LKW-7", new ArrayList<JSONObject>(Arrays.asList(mission("301", 47.76))));
		server.missions.put("LKW-9", new ArrayList<JSONObject>(Arrays.asList(mission("999", 50.0))));
		MainActivity home = home("fahrerapp");
		home.findViewById(R.id.btnDriverMissionList).performClick();
		final DriverMissionListActivity missions = next(home, DriverMissionListActivity.class);
		final ListView rows = (ListView) missions.findViewById(android.R.id.list);
		await(() -> rows.getCount() == 1);
		DriverMission first = Repository.getAllDriverMissions().get(0);
		assertEquals("301", first.getPileId());
		// The end time is read back in the pattern it was sent in, so "2024-05-02 12:00"
		// round-trips whatever the default time zone.
		assertEquals("2024-05-02 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(first.getScheduleEnd()));
		assertEquals(47.76, first.getLat(), 1e-9);
		assertEquals("Sägewerk Ost", first.getRecipientName());
		assertEquals(24.5, first.getDispatchedVolume(), 1e-9);

		// A second mission lacks dispatchedVolume, showing that a missing field does not stop it
		// being stored on refresh.
		JSONObject partial = mission("302", 47.8);
		partial.remove("dispatchedVolume");
		server.missions.get("LKW-7").add(partial);
		shadowOf(missions).clickMenuItem(R.id.action_refresh_driverposition);
		await(() -> rows.getCount() == 2);
		assertEquals(2, Repository.getAllDriverMissions().size());

		shadowOf(rows).performItemClick(1);
		Intent map = shadowOf(missions).getNextStartedActivity();
		// The started intent carries the id of the clicked row's mission; the default of -1 makes
		// a missing extra fail.
		assertEquals(((DriverMission) rows.getItemAtPosition(1)).getId(), map.getLongExtra("drivermission_id", -1));
	}
}
