/*
 * Builds a MapSourceCollection over a temporary folder that holds only two empty files. It then
 * checks that an address search yields nothing, and that a routing request is still accepted and
 * answered later with an empty route.
 */
package com.galrodor.android.droyd.routing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.android.droyd.search.RouteQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSourceCollectionTest {
  @Test
  public void emptyMapFindsNoAddressAndNoRoute() throws Exception {
    File dir = Files.createTempDirectory("maps").toFile();
    // Both files are zero bytes long, so the collection finds them by name but gets no content
    // from them.
    new FileOutputStream(new File(dir, "Bayern.ebmd")).close();
    new FileOutputStream(new File(dir, "Bayern.txt")).close();
    MapSourceCollection maps = new MapSourceCollection("maps", dir.getAbsolutePath());

    RouteQuery query = new RouteQuery();
    query.setText("Hauptstrasse 1, Augsburg");
    assertNull(maps.lookup(query).next());

    final Route[] route = new Route[1];
    RoutingRequest request = new RoutingRequest();
    request.setFrom(new Point(10.9, 48.37, 0));
    request.setTo(new Point(11.57, 48.14, 0));
    assertTrue(maps.accept(request, new RouteListener() {
      public void onRoute(Route r) {
        route[0] = r;
      }

      public boolean onProgress(float progress) {
        return true;
      }
    }));
    // The route arrives later through the listener, so the loop waits up to 500 × 10 ms, five
    // seconds, and idles the main looper each time so that posted callbacks run.
    for (int i = 0; i < 500 && route[0] == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(0, route[0].getPoints().size());
    assertEquals(0, route[0].getDistance(), 0);
  }
}
