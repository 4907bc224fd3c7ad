// Stand-in for the MicroMap native library (libMicroMapJNI), which cannot be had:
// Robolectric shadow of the MicroMapJNI natives that loading, search and routing reach.
// Handles are plain numbers, points keep their coordinates, map files load into an empty
// database, the geocoder finds nothing and the router finds no route.
package com.galrodor.shadows;

import com.galrodor.jni.MicroMap.Constant;
import com.galrodor.jni.MicroMap.Database2;
import com.galrodor.jni.MicroMap.Geocoder;
import com.galrodor.jni.MicroMap.MicroMapJNI;
import com.galrodor.jni.MicroMap.Point2;
import com.galrodor.jni.MicroMap.Router;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(value = MicroMapJNI.class, isInAndroidSdk = false)
public class ShadowMicroMapJNI {
  private static long lastHandle = 0;
  private static final Map<String, Long> constants = new HashMap<>();
  private static final Map<Long, double[]> points = new HashMap<>();
  private static final Map<Long, Integer> mapCounts = new HashMap<>();
  private static final Map<Long, String> routerConfigs = new HashMap<>();

  private static synchronized long newHandle() {
    return ++lastHandle;
  }

  @Resetter
  public static synchronized void reset() {
    constants.clear();
    points.clear();
    mapCounts.clear();
    routerConfigs.clear();
  }

  /** The cost strings the routers were configured with. */
  public static synchronized java.util.Collection<String> routerConfigurations() {
    return new java.util.ArrayList<>(routerConfigs.values());
  }

  @Implementation
  protected static synchronized long UMAP_constantGet(String name) {
    Long id = constants.get(name);
    if (id == null) constants.put(name, id = newHandle());
    return id;
  }

  @Implementation
  protected static synchronized String UMAP_constantGetDescription(long c, Constant c_) {
    for (Map.Entry<String, Long> e : constants.entrySet())
      if (e.getValue() == c) return e.getKey();
    return null;
  }

  @Implementation
  protected static long UMAP_databaseNew(long capacity) {
    return newHandle();
  }

  /** A readable map file loads, but the database stays empty. */
  @Implementation
  protected static synchronized int UMAP_databaseLoadMap(long db, Database2 db_, String path, String projection) {
    if (path == null || !new File(path).isFile()) return -1;
    Integer n = mapCounts.get(db);
    mapCounts.put(db, n == null ? 1 : n + 1);
    return n == null ? 0 : n;
  }

  @Implementation
  protected static synchronized void UMAP_databaseUnloadAllMaps(long db, Database2 db_) {
    mapCounts.remove(db);
  }

  @Implementation
  protected static long UMAP_filterNew() {
    return newHandle();
  }

  @Implementation
  protected static long UMAP_searchNew(long db, Database2 db_, long mode, Constant mode_) {
    return newHandle();
  }

  @Implementation
  protected static long UMAP_geocoderNew(long db, Database2 db_) {
    return newHandle();
  }

  /** No map data: no address is found. */
  @Implementation
  protected static long UMAP_geocoderStart(long gc, Geocoder gc_, String query, String json) {
    return 0;
  }

  @Implementation
  protected static long UMAP_routerNew(long db, Database2 db_) {
    return newHandle();
  }

  @Implementation
  protected static long UMAP_pathNew(long db, Database2 db_) {
    return newHandle();
  }

  @Implementation
  protected static synchronized long UMAP_pointNew() {
    long p = newHandle();
    points.put(p, new double[3]);
    return p;
  }

  @Implementation
  protected static synchronized char UMAP_pointSet(long p, Point2 p_, double x, double y, double z) {
    points.put(p, new double[] {x, y, z});
    return 1;
  }

  @Implementation
  protected static synchronized double UMAP_pointX(long p, Point2 p_) {
    return points.get(p)[0];
  }

  @Implementation
  protected static synchronized double UMAP_pointY(long p, Point2 p_) {
    return points.get(p)[1];
  }

  @Implementation
  protected static char UMAP_globalSetProjectionIn(String projection) {
    return 1;
  }

  @Implementation
  protected static char UMAP_globalSetProjectionOut(String projection) {
    return 1;
  }

  @Implementation
  protected static synchronized void UMAP_routerConfigure(long r, Router r_, String config) {
    routerConfigs.put(r, config);
  }

  @Implementation
  protected static synchronized String UMAP_routerGetConfigString(long r, Router r_) {
    return routerConfigs.get(r);
  }

  /** The empty database has no roads: the search ends at once, without a path. */
  @Implementation
  protected static char UMAP_routerStep(long r, Router r_, long maxSteps) {
    return 0;
  }

  @Implementation
  protected static char UMAP_routerHasResult(long r, Router r_) {
    return 0;
  }
}
