/*
 * Sets up a filter, polygon, multi-polyline and point searches, and two scratch points on the
 * loaded map, then answers vicinity queries around a coordinate by returning a VicinityLookup.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.d.a.f.result.Coordinate;
import com.galrodor.d.a.f.result.Locatable;
import com.galrodor.d.a.f.result.NullProvider;
import com.galrodor.d.a.f.result.ResultProvider;
import com.galrodor.jni.MicroMap.Filter;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Point2;
import com.galrodor.jni.MicroMap.Search;

public class VicinityIndex extends MapFileLoader {

  Filter searchHandle = null;
  Search roadIndex = null;
  Search settlementIndex = null;
  Search nameIndex = null;

  Point2 waypointHandle = null;
  Point2 pathHandle = null;

  /**
   * Starts true; when false, find returns NullProvider.INSTANCE for every request.
   */
  private boolean enabled3 = true;

  public VicinityIndex() {
  }

  /**
   * The no-argument constructor leaves all these handles null.
   */
  public VicinityIndex(String map, int mode) {
    super(map, mode);

    this.searchHandle = MicroMapApi.newFilter();
    this.roadIndex = MicroMapApi.newSearch(this.mapHandle, MicroMapApi.searchPolygon);
    this.settlementIndex = MicroMapApi.newSearch(this.mapHandle, MicroMapApi.searchMultiPolyline);
    this.nameIndex = MicroMapApi.newSearch(this.mapHandle, MicroMapApi.searchPoint);

    this.waypointHandle = MicroMapApi.newPoint();
    this.pathHandle = MicroMapApi.newPoint();
  }

  /**
   * Only Coordinate positions are searched, using their x and y. Any other Locatable logs a
   * warning and yields NullProvider.INSTANCE.
   */
  public ResultProvider find(String[] groups, int streetNo, Locatable position, double distance) {
    if (enabled3) {
      if (position instanceof Coordinate) {
        Coordinate where = (Coordinate) position;
        return new VicinityLookup(this, groups, streetNo, where.x, where.y, distance);
      } else {
        Log2.warning("unknown measurement for vicinity search");
        return NullProvider.INSTANCE;
      }
    } else {
      return NullProvider.INSTANCE;
    }
  }
}
