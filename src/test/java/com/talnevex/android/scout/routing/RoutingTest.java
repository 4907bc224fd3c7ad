/*
 * Drives the routing screens with Robolectric. Each test starts the app and clicks through, from
 * the map or from a saved waypoint, into RoutingActivity. Every started intent is followed by
 * opening its target activity with open. Before each test, an empty map file is created in the
 * app's map directory, and AsyncTask work is set to run on the calling thread, so idle() only has
 * to deliver results through the main looper. One test expects a city search to find nothing. The
 * other writes a routing profile and sets a fix, then expects the router to get the profile's cost
 * and the request to end in a failure toast.
 */
package com.talnevex.android.scout.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.galrodor.shadows.ShadowMicroMapJNI;
import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.RoutingActivity;
import com.talnevex.android.scout.scoutlib.RoutingSearchCityActivity;
import com.talnevex.android.scout.scoutlib.StringResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** Address search and route request from the map and from a waypoint, over the MicroMap stand-in (a map file, no map data). */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest extends ScoutTestSupport {

	@Before
	public void mapFile() throws Exception {
		// The map directory may not exist in a fresh test environment. mkdirs creates it and any
		// parents, and it returns false instead of failing when the directory already exists.
		File dir = new File(app().getPaths().getMapDir());
		dir.mkdirs();
		// createNewFile leaves an existing file as it is. The file is left empty.
		new File(dir, "Test.ebmd").createNewFile();
		// the app's tasks run at once; their results arrive through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Asserts that the intent names exactly this class before building it. A click that started
	 * some other screen therefore fails here on the class name, not later on a cast or a missing
	 * view. setup() then runs the activity through create, start, resume and visible.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void citySearchFromMapShowsEmptyList() {
		startScout(null);
		View routingButton = map().getView().findViewById(ResourceIds2.map_search_button);
		assertEquals(View.VISIBLE, routingButton.getVisibility());
		routingButton.performClick();
		// The map button starts RoutingActivity for a result, so its intent is taken from
		// getNextStartedActivityForResult. Reading it also removes it from the shadow's queue.
		RoutingActivity routing = open(RoutingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		routing.findViewById(ResourceIds2.btnDestinationAdress).performClick();
		RoutingSearchCityActivity search = open(RoutingSearchCityActivity.class, shadowOf(routing).getNextStartedActivityForResult().intent);
		((EditText) search.findViewById(ResourceIds2.txtCity)).setText("Berl");
		// idle() runs the work that the text change queued on the main looper, so the adapter
		// holds the finished search before it is counted.
		idle();
		assertEquals(0, search.getListAdapter().getCount());
	}

	@Test
	public void routeFromWaypointFails() throws Exception {
		// the routing profile as the map data brings it: feet, fastest, cost 2.5 on road type 1
		File profile = new File(app().getPaths().getMapDir(), "routing/routing_config.xsv");
		profile.getParentFile().mkdirs();
		FileWriter out = new FileWriter(profile);
		// The first line is the column header and the second is the only profile row. The test
		// later expects the router configuration to begin with that row's cost, as c=2.5.
		out.write("Mode,Optimization,Vehicle,Type Code,Radius,Cost,Level,Tolerance,Add\nfeet,fastest,costs,1,0,2.5,0,0,0\n");
		// The writer is closed before the app starts, so the profile is on disk when it is read.
		out.close();
		startScout(null);
		Poi poi = new Poi(-1);
		poi.setTitle("Hütte");
		poi.setLatLng(47.5, 11.1);
		// The waypoint is saved before the waypoint list opens, so it is the row clicked at
		// position 0 below.
		poi.save();
		Location fix = new Location("gps");
		fix.setLatitude(47.4);
		fix.setLongitude(11.0);
		// The fix goes straight to the tracking service. It gives the route a start 0.1 degree
		// south and 0.1 degree west of the waypoint.
		app().getTrackingService().onLocationUpdate(fix);
		idle();
		main.onNavigationItemSelected(new RoboMenuItem(ResourceIds2.wegpunkte));
		idle();
		ListView list = ((ListFragment) fragment("POI_FRAGMENT")).getListView();
		list.performItemClick(null, 0, 0);
		// A click in the waypoint list uses a plain startActivity, so this intent comes from
		// getNextStartedActivity, not the for-result queue.
		ContainerActivity container = open(ContainerActivity.class, shadowOf(main).getNextStartedActivity());
		container.findViewById(ResourceIds2.wp_route_button).performClick();
		RoutingActivity routing = open(RoutingActivity.class, shadowOf(container).getNextStartedActivityForResult().intent);
		routing.findViewById(ResourceIds2.btnStartNavigation).performClick();
		// accepted: the route task answers later
		assertNull(ShadowToast.getTextOfLatestToast());
		// idle() delivers the route task's result. By then the router has been configured from the
		// profile file, and the request has ended with the failure toast.
		idle();
		// Only the first recorded router configuration is checked.
		assertTrue(ShadowMicroMapJNI.routerConfigurations().iterator().next().startsWith("c=2.5,"));
		assertEquals(routing.getString(StringResources.routing_request_failed), ShadowToast.getTextOfLatestToast());
	}
}
