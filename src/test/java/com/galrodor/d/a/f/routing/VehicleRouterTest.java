package com.galrodor.d.a.f.routing;

import static org.junit.Assert.assertEquals;

import com.galrodor.d.a.f.guidance.RouteOptions;
import com.galrodor.d.a.f.guidance.RouteRange;
import com.galrodor.geo.Location2;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class VehicleRouterTest {
  /**
   * The rows split into types and costs for the car profile; the last row leaves the mode blank,
   * yet its cost 9.0 still reaches the car string.
   */
  static final String CONFIG = "mode,optimization,vehicle,type,a,b,c,d,e,f\n"
      + "car,,types,3101,0,,5,1.2,1,\n"
      + "car,,types,3403,1,,0,0.5,0,\n"
      + "car,fastest,costs,3101,0,2.5,1,0,0,\n"
      + ",,costs,3403,0,9,1,0,0,\n";

  /**
   * Loads the CSV and routes with mode 4 from (11.0, 48.0) east to toX at the same latitude, so
   * toX sets the route length.
   */
  private String costs(int maxDetour, double toX) throws Exception {
    VehicleRouter router = new VehicleRouter();
    router.load(new ByteArrayInputStream(CONFIG.getBytes("UTF-8")));
    RouteOptions options = new RouteOptions();
    options.mode = 4;
    options.maxDetour = maxDetour;
    router.setRouteResult(options);
    RouteRange range = new RouteRange();
    range.fromPoint = new Location2(11.0, 48.0);
    range.toPoint = new Location2(toX, 48.0);
    return router.buildRoute(range);
  }

  @Test
  public void csvProfileBecomesCostString() throws Exception {
    // For 3101, c=2.5 comes from costs column b, while s=5.0, v=1.2, o=0 and u=1 come from types
    // columns c, d, a and e; 11.01 is under a kilometre away, so no virtual part appears.
    assertEquals("c=2.5,tc=3101,v=1.2,s=5.0,o=0,u=1,l=1,m=0,t=0.0"
        + "|c=9.0,tc=3403,v=0.5,s=0.0,o=1,u=0,l=1,m=0,t=0.0|smax=0.0", costs(0, 11.01));
  }

  /**
   * At latitude 48, 12.0 lies about 74 km east, which is over 50 km; 0.6 × 9.0 in double prints as
   * 5.3999999999999995, so the highest cost still counts the dropped ferry type.
   */
  @Test
  public void avoidedFerriesAndLongRoutesChangeCostString() throws Exception {
    // bit 0 drops the ferry type 3403; car routes over 50 km get 0.6 of the highest cost as virtual cost
    assertEquals("c=2.5,tc=3101,v=1.2,s=5.0,o=0,u=1,l=1,m=0,t=0.0|smax=0.0|virtual=5.3999999999999995",
        costs(1, 12.0));
  }
}
