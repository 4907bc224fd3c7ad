package com.galrodor.jni.MicroMap;

/**
 * Contains most of the public interface of the MicroMapAPI
 */
public class MicroMapApi
{
	// the native library has to be available before any constant is fetched
	static { MicroMapLoader.loadNativeLibrary(); }

	// global methods
	public static String precompileName(String name) { return MicroMapJNI.UMAP_utilPrecompileName(name); } // returns the precompiled form of name
	/**
	 * The native calls report success as an int, and any nonzero value becomes true. Every boolean
	 * method in this class uses the same conversion, so a native result of 0 is the only false.
	 */
	public static boolean setProjectionIn(String proj) { return MicroMapJNI.UMAP_globalSetProjectionIn(proj)!=0; } // set default input projection
	public static boolean setProjectionOut(String proj) { return MicroMapJNI.UMAP_globalSetProjectionOut(proj)!=0; } // set default output projection

	// Search modes, passed to newSearch()
	public static final Constant searchPoint = MicroMapApi.getConstant("UMAP_SEARCH_POINT"); // (Point2) Match all points which are inside of the given search box/sphere.
	public static final Constant searchPolyline = MicroMapApi.getConstant("UMAP_SEARCH_POLYLINE"); // (Polyline) Match all lines with at least 2 points which are represented by an Uint64 bitmask containing all filter matches.
	public static final Constant searchMultiPolyline = MicroMapApi.getConstant("UMAP_SEARCH_MULTI_POLYLINE"); // (Polyline) Match all lines with at least 2 points which are represented by an Uint64 bitmask containing all filter matches.
	public static final Constant searchPolygon = MicroMapApi.getConstant("UMAP_SEARCH_POLYGON"); // (Polyline) Match all polygons with at least 4 points.
	public static final Constant searchAdjacency = MicroMapApi.getConstant("UMAP_SEARCH_ADJACENCY"); // (Edge) Match all connected lines for a given point. Use a zero size search box to start at a point.
	public static final Constant searchNames = MicroMapApi.getConstant("UMAP_SEARCH_NAMES"); // (none) Unique mapping steps (map, type, name) to next steps. Search will return Constant result 0 on all results.
	
	// Edge iteration modes, passed to setFilterEdgeIterationMode()
	public static final Constant edgeIterationOnce = MicroMapApi.getConstant("UMAP_EDGE_ITERATION_ONCE"); // Return each edge exactly once and stop at any node incidents.
	public static final Constant edgeIterationAll = MicroMapApi.getConstant("UMAP_EDGE_ITERATION_ALL"); // Return each edge the number of times it's incident to a node
	public static final Constant edgeIterationAdjacency = MicroMapApi.getConstant("UMAP_EDGE_ITERATION_ADJACENCY"); // Stop at any node and don't iterate further
	public static final Constant edgeIterationIncidency = MicroMapApi.getConstant("UMAP_EDGE_ITERATION_INCIDENCY"); // iterate as far as possible
	
	// Shape types
	public static final Constant shapePoint = MicroMapApi.getConstant("UMAP_SHAPE_POINT");
	public static final Constant shapeLine = MicroMapApi.getConstant("UMAP_SHAPE_LINE");
	public static final Constant shapeRing = MicroMapApi.getConstant("UMAP_SHAPE_RING");
	public static final Constant shapeAll = MicroMapApi.getConstant("UMAP_SHAPE_ALL");
	
	// Rider's side
	public static final Constant sideNone = MicroMapApi.getConstant("UMAP_SIDE_NONE"); // rider position can't be determined. No sides.
	public static final Constant sideLeft = MicroMapApi.getConstant("UMAP_SIDE_LEFT"); // rider is riding on the left side
	public static final Constant sideRight = MicroMapApi.getConstant("UMAP_SIDE_RIGHT"); // rider is riding on the right side
	
	// Router status values
	public static final Constant routerRunning = MicroMapApi.getConstant("UMAP_ROUTER_RUNNING"); // Router is still running
	public static final Constant routerStopped = MicroMapApi.getConstant("UMAP_ROUTER_STOPPED"); // Router has stopped
	public static final Constant routerNoStartFound = MicroMapApi.getConstant("UMAP_ROUTER_NO_START_FOUND"); // Router has stopped and no start point was found
	public static final Constant routerNoDestinationFound = MicroMapApi.getConstant("UMAP_ROUTER_NO_DESTINATION_FOUND"); // Router has stopped and no destination was found
	public static final Constant routerNoConnectionFound = MicroMapApi.getConstant("UMAP_ROUTER_NO_CONNECTION_FOUND"); // Router has stopped and no connection between start and destination was found
	public static final Constant routerFinishedWithResult = MicroMapApi.getConstant("UMAP_ROUTER_FINISHED_WITH_RESULT"); // Router has stopped and found a path
	public static final Constant routerEqualStartDestination = MicroMapApi.getConstant("UMAP_ROUTER_EQUAL_START_DESTINATION"); // Router has stopped and start and destination are equal after snapping.
	public static final Constant routerTimeoutReached = MicroMapApi.getConstant("UMAP_ROUTER_TIMEOUT_REACHED"); // Router has stopped because of time-out and no result connecting start and destination was found.

	// Guide result values
	public static final Constant guideResultBestPath = MicroMapApi.getConstant("UMAP_GUIDE_RESULT_BEST_PATH"); // Position returned on last path
	public static final Constant guideResultRoute = MicroMapApi.getConstant("UMAP_GUIDE_RESULT_ROUTE"); // Position returned using router
	public static final Constant guideResultSensor = MicroMapApi.getConstant("UMAP_GUIDE_RESULT_SENSOR"); // Position returned using latest sensor data
	public static final Constant guideNoResult = MicroMapApi.getConstant("UMAP_GUIDE_NO_RESULT"); // No position returned
	
	// Fix types, used to add new sensor data with addTrackerSensorData()
	public static final Constant fixUnknown = MicroMapApi.getConstant("UMAP_FIX_UNKNOWN"); // Fix type is unknown. Treat this like FIX_2D with reduced variance.
	public static final Constant fixNone = MicroMapApi.getConstant("UMAP_FIX_NONE"); // Fix type is none (not available).
	public static final Constant fix2d = MicroMapApi.getConstant("UMAP_FIX_2D"); // Fix type is 2d.
	public static final Constant fix3d = MicroMapApi.getConstant("UMAP_FIX_3D"); // Fix type is 3d.
	public static final Constant fixDgps = MicroMapApi.getConstant("UMAP_FIX_DGPS"); // Fix type is dgps.
	public static final Constant fixPps = MicroMapApi.getConstant("UMAP_FIX_PPS"); // Fix type is pps.

	// Router * class
	public static Router newRouter(Database2 db) // creates a new router
	{ long cpp = MicroMapJNI.UMAP_routerNew(Database2.getCPtr(db), db); return cpp==0 ? null : new Router(cpp, false); }
	public static void clearRouter(Router r) { MicroMapJNI.UMAP_routerClear(Router.getCPtr(r), r); } // stop router and clear all search points
	public static void configureRouter(Router r, String str) { MicroMapJNI.UMAP_routerConfigure(Router.getCPtr(r), r, str); } // configure parameters of router
	public static void addRouterStart(Router r, Point2 p, double maxDist, long allowedTypes) // add a start point for searching route
	{ MicroMapJNI.UMAP_routerAddStart(Router.getCPtr(r), r, Point2.getCPtr(p), p, maxDist, allowedTypes); }
	public static void addRouterDestination(Router r, Point2 p, double maxDist, long allowedTypes) // add a destination point to stop searching at
	{ MicroMapJNI.UMAP_routerAddDestination(Router.getCPtr(r), r, Point2.getCPtr(p), p, maxDist, allowedTypes); }
	public static boolean startRouter(Router r) // start searching for routes(asynchron)
	{ return MicroMapJNI.UMAP_routerStart(Router.getCPtr(r), r)!=0; }
	/**
	 * Each call runs the next part of the search begun by startRouter. Repeated calls with a small
	 * maxSteps let the caller check getRouterProgress and hasRouterResult between parts.
	 */
	public static boolean stepRouter(Router r, long maxSteps) // execute next part of searching for a route
	{ return MicroMapJNI.UMAP_routerStep(Router.getCPtr(r), r, maxSteps)!=0; }
	public static boolean hasRouterResult(Router r) { return MicroMapJNI.UMAP_routerHasResult(Router.getCPtr(r), r)!=0; } // true if a result is available
	public static double getRouterProgress(Router r) { return MicroMapJNI.UMAP_routerGetProgress(Router.getCPtr(r), r); } // the progress of current task
	public static String getRouterConfigString(Router r) { return MicroMapJNI.UMAP_routerGetConfigString(Router.getCPtr(r), r); } // the configuration string
	public static void getRouterPath(Router r, Path p) { MicroMapJNI.UMAP_routerGetPath(Router.getCPtr(r), r, Path.getCPtr(p), p); } // sets p to result path of router r

	// Path * class
	public static Path newPath(Database2 db) { long cpp = MicroMapJNI.UMAP_pathNew(Database2.getCPtr(db), db); return cpp==0 ? null : new Path(cpp, false); } // creates an empty path in database db
	/**
	 * Each boolean is narrowed to a char of 1 or 0 before the native call; modifyPathEnd and
	 * modifyPath follow the same convention with the same three flags in the same order.
	 */
	public static void modifyPathBegin(Path p, boolean forward, boolean invertDirection, boolean allowLinks)
	{ MicroMapJNI.UMAP_pathModifyBegin(Path.getCPtr(p), p, forward?(char)1:(char)0, invertDirection?(char)1:(char)0, allowLinks?(char)1:(char)0); } // moves begin point of path in given direction and sets id accordingly
	public static void modifyPathEnd(Path p, boolean forward, boolean invertDirection, boolean allowLinks) // moves end point of path in given direction and sets id accordingly
	{ MicroMapJNI.UMAP_pathModifyEnd(Path.getCPtr(p), p, forward?(char)1:(char)0, invertDirection?(char)1:(char)0, allowLinks?(char)1:(char)0); }
	public static void modifyPath(Path p, boolean forward, boolean invertDirection, boolean allowLinks) // moves both begin and end point of path in given direction and sets ids accordingly
	{ MicroMapJNI.UMAP_pathModify(Path.getCPtr(p), p, forward?(char)1:(char)0, invertDirection?(char)1:(char)0, allowLinks?(char)1:(char)0); }
	/**
	 * Point iteration starts here. getPathPoint, getPathPointMapId and getPathPointObjectId all
	 * read whichever point is current, and nextPathPoint moves to the next one, so these calls
	 * only make sense in that order.
	 */
	public static boolean hasPathBeginPoints(Path p) { return MicroMapJNI.UMAP_pathBeginPoints(Path.getCPtr(p), p)!=0; } // starts iterating over the points of the path
	public static void getPathPoint(Path p, Point2 pos) { MicroMapJNI.UMAP_pathGetPoint(Path.getCPtr(p), p, Point2.getCPtr(pos), pos); } // sets pos to the position of the current point in the path
	public static long getPathPointMapId(Path path) { return MicroMapJNI.UMAP_pathGetPointGetMapId(Path.getCPtr(path), path); } // the id of the map to which the current point of path belongs to
	public static long getPathPointObjectId(Path p) { return MicroMapJNI.UMAP_pathGetPointGetObjectId(Path.getCPtr(p), p); } // the id of the edge to which the current point of path belongs to
	public static boolean nextPathPoint(Path p) { return MicroMapJNI.UMAP_pathNextPoint(Path.getCPtr(p), p)!=0; } // advances to next point in the path

	// PathDesc * class
	public static PathDesc newPathDesc(Path p, boolean additional, String dir) // creates a new path description for path p
	{ long cpp = MicroMapJNI.UMAP_pathDescNew(Path.getCPtr(p), p, additional?(char)1:(char)0, dir); return cpp==0 ? null : new PathDesc(cpp, false); }
	/**
	 * pd must not be passed to any other PathDesc method after this call.
	 */
	public static void freePathDesc(PathDesc pd) { MicroMapJNI.UMAP_pathDescFree(PathDesc.getCPtr(pd), pd); } // frees path description pd
	public static void filterPathDesc(PathDesc pd, String filter) { MicroMapJNI.UMAP_pathDescFilter(PathDesc.getCPtr(pd), pd, filter); } // apply filter
	public static double getPathDescLength(PathDesc p) { return MicroMapJNI.UMAP_pathDescGetLength(PathDesc.getCPtr(p), p); } // length of path p
	public static long getPathDescSize(PathDesc pd) { return MicroMapJNI.UMAP_pathDescGetSize(PathDesc.getCPtr(pd), pd); } // size of the path description
	public static long getPathDescUnfilteredIndex(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetUnfilteredIndex(PathDesc.getCPtr(pd), pd, i); } // index before filtering

	/**
	 * i is an element index into pd, bounded by getPathDescSize. After filterPathDesc, i counts
	 * the filtered elements, and getPathDescUnfilteredIndex maps such an index back to its
	 * position before filtering.
	 */
	public static String getPathDescStreetName(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetStreetName(PathDesc.getCPtr(pd), pd, i); } // the street name of the i-th element in the path description pd
	public static String getPathDescStreetNumber(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetStreetNumber(PathDesc.getCPtr(pd), pd, i); } // the street number of the i-th element in the path description pd
	public static String getPathDescTypeCode(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetTypeCode(PathDesc.getCPtr(pd), pd, i); } // the typeCode object of the i-th element in the path description
	public static double getPathDescLongitude(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetLongitude(PathDesc.getCPtr(pd), pd, i); } // the longitude of the i-th element in the path description pd
	public static double getPathDescLatitude(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetLatitude(PathDesc.getCPtr(pd), pd, i); } // the latitude of the i-th element in the path description pd
	public static double getPathDescLengthIndex(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetLengthIndex(PathDesc.getCPtr(pd), pd, i); } // the length from the start of the of the i-th element in the path description pd
	public static double getPathDescRelAngle(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetRelAngle(PathDesc.getCPtr(pd), pd, i); } // the relative direction of the i-th element in pd
	public static double getPathDescAbsAngle(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetAbsAngle(PathDesc.getCPtr(pd), pd, i); } // the absolute direction of the i-th element in pd
	public static double getPathDescRelTime(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetRelTime(PathDesc.getCPtr(pd), pd, i); } // the time from the start of the of the i-th element in the path description pd
	public static double getPathDescAbsTime(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetAbsTime(PathDesc.getCPtr(pd), pd, i); } // the absolute time of the i-th element in the path description pd
	public static long getPathDescPointIndex(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetPointIndex(PathDesc.getCPtr(pd), pd, i); } // the point index of the i-th element in the path description pd
	
	public static long getPathDescBranchSize(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetBranchSize(PathDesc.getCPtr(pd), pd, i); } // the size of the partial description of the i-th element in the path description pd
	public static long getPathDescBranchNumber(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetBranchNumber(PathDesc.getCPtr(pd), pd, i); } // the branch number of the i-th element in the path description pd
	public static String getPathDescBranchTypeCode(PathDesc pd, long i, long b) { return MicroMapJNI.UMAP_pathDescGetBranchTypeCode(PathDesc.getCPtr(pd), pd, i, b); } // the typeCode of branch b of the i-th element in the path description
	public static double getPathDescBranchRelAngle(PathDesc pd, long i, long b) { return MicroMapJNI.UMAP_pathDescGetBranchRelAngle(PathDesc.getCPtr(pd), pd, i, b); } // the relative angle of branch b of the i-th element in the path description pd
	public static double getPathDescBranchAbsAngle(PathDesc pd, long i, long b) { return MicroMapJNI.UMAP_pathDescGetBranchAbsAngle(PathDesc.getCPtr(pd), pd, i, b); } // the absolute angle of branch b of the i-th element in the path description pd
	public static boolean isPathDescBranchForbidden(PathDesc pd, long i, long b) { return MicroMapJNI.UMAP_pathDescGetBranchForbidden(PathDesc.getCPtr(pd), pd, i, b)!=0; } // true if branch b of the i-th element in the path description pd is forbidden

	public static long getPathDescCrossingIndex(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetCrossingIndex(PathDesc.getCPtr(pd), pd, i); } // 0 if not a crossing last if that's the destination, one based index if there is a crossing
	public static int getPathDescRoundaboutNumber(PathDesc pd, long i) { return MicroMapJNI.UMAP_pathDescGetRoundaboutNumber(PathDesc.getCPtr(pd), pd, i); } // 0 if not a roundabout crossing and index of exits if that's the entry

	// Filter
	public static Filter newFilter() { long cpp = MicroMapJNI.UMAP_filterNew(); return cpp==0 ? null : new Filter(cpp, false); } // creates a new and empty filter
	/**
	 * f must not be used after this call; clearFilter empties a filter that is to be filled again.
	 */
	public static void freeFilter(Filter f) { MicroMapJNI.UMAP_filterFree(Filter.getCPtr(f), f); } // frees filter f
	public static void clearFilter(Filter f) { MicroMapJNI.UMAP_filterClear(Filter.getCPtr(f), f); } // removes all sphere and type filter and resets the name index to 0 

	public static void addFilterBoundingBox(Filter f, double x1, double y1, double x2, double y2) // adds a bounding box filter to f
	{ MicroMapJNI.UMAP_filterAddBoundingBox(Filter.getCPtr(f), f, x1, y1, x2, y2); }
	public static void addFilterSphere(Filter f, double x, double y, double rad) // adds a spherical environment search filter to f
	{ MicroMapJNI.UMAP_filterAddSphere(Filter.getCPtr(f), f, x, y, rad); }
	public static void addFilterTypeCode(Filter f, String typeCode) // adds a typeCode filter to this filter
	{ MicroMapJNI.UMAP_filterAddTypeCode(Filter.getCPtr(f), f, typeCode); }
	public static void setFilterNameIndex(Filter f, long nameIndex, long textScoreIndex, long pos) // sets one of the name-index to use
	{ MicroMapJNI.UMAP_filterSetNameIndex(Filter.getCPtr(f), f, nameIndex, textScoreIndex, pos); }
	public static void setFilterEdgeIterationMode(Filter f, Constant mode) // sets the iteration mode
	{ MicroMapJNI.UMAP_filterSetEdgeIterationMode(Filter.getCPtr(f), f, Constant.getCPtr(mode), mode); }

	// Database2 * class
	public static Database2 newDatabase(long days_per_fixsubset) // create a new database
	{ long cpp = MicroMapJNI.UMAP_databaseNew(days_per_fixsubset); return cpp==0 ? null : new Database2(cpp, false); }
	/**
	 * Unlike the boolean wrappers, this returns the native int result unchanged, so callers
	 * interpret its value themselves.
	 */
	public static int loadDatabaseMap(Database2 db, String mapname, String projection) // load a map
	{ return MicroMapJNI.UMAP_databaseLoadMap(Database2.getCPtr(db), db, mapname, projection); }
	public static void unloadAllDatabaseMaps(Database2 db) // unload all maps
	{ MicroMapJNI.UMAP_databaseUnloadAllMaps(Database2.getCPtr(db), db); }
	public static void setDatabaseGroups(Database2 db, String groups) // set a list of groups that you are interested in
	{ MicroMapJNI.UMAP_databaseSetGroups(Database2.getCPtr(db), db, groups); }
	public static String getDatabaseGroups(Database2 db, long n) // get a list of groups that you are interested in
	{ return MicroMapJNI.UMAP_databaseGetGroups(Database2.getCPtr(db), db, n); }

	public static boolean getDatabaseBoundingBox(Database2 db, Point2 min, Point2 max) // get the bounding box of a database
	{ return MicroMapJNI.UMAP_databaseGetBoundingBox(Database2.getCPtr(db), db, Point2.getCPtr(min), min, Point2.getCPtr(max), max) != 0; }

	public static int getDatabaseObjectNum(Database2 db, long id, long type, long layer)
	{ return MicroMapJNI.UMAP_databaseGetObjectNum(Database2.getCPtr(db), db, id, type, layer); }
	/**
	 * nb_tp is passed through as given and is not compared with tp.length here, so the caller
	 * keeps the two in step. The int result comes back exactly as the native side returns it.
	 */
	public static int getDatabaseObjectIds(Database2 db, long id, long type, long layer,
			long[] tp, long nb_tp)
	{ return MicroMapJNI.UMAP_databaseGetObjectIds(Database2.getCPtr(db), db, id, type, layer, tp, nb_tp); }
	/**
	 * Same contract as getDatabaseObjectIds, narrowed by typeCode and objectName; nb_tp is again
	 * not compared with tp.length here.
	 */
	public static int getDatabaseObjectIdsTP(Database2 db, long id, long type, long layer,
			String typeCode, String objectName,
			long[] tp, long nb_tp)
	{ return MicroMapJNI.UMAP_databaseGetObjectIdsTP(Database2.getCPtr(db), db, id, type, layer, typeCode, objectName, tp, nb_tp); }

	public static boolean moveToOpenSpace(Database2 db, Point2 p) // moves p to open space
	{ return MicroMapJNI.UMAP_utilMoveToOpenSpace(Database2.getCPtr(db), db, Point2.getCPtr(p), p) != 0; }

	// Point2 * class
	public static Point2 newPoint() { long cpp = MicroMapJNI.UMAP_pointNew(); return cpp==0 ? null : new Point2(cpp, false); } // creates a new point
	public static double getPointX(Point2 p) { return MicroMapJNI.UMAP_pointX(Point2.getCPtr(p), p); } // the x-coordinate of point p
	public static double getPointY(Point2 p) { return MicroMapJNI.UMAP_pointY(Point2.getCPtr(p), p); } // the y-coordinate of point p
	public static double getPointZ(Point2 p) { return MicroMapJNI.UMAP_pointZ(Point2.getCPtr(p), p); } // the z-coordinate of point p
	public static boolean setPoint(Point2 p, double x, double y, double z) { return MicroMapJNI.UMAP_pointSet(Point2.getCPtr(p), p, x, y, z)!=0; } // sets the coordinates of point p

	// Geocoder * class
	public static Geocoder newGeocoder(Database2 db) // create a new geocoder
	{ long cpp = MicroMapJNI.UMAP_geocoderNew(Database2.getCPtr(db), db); return cpp==0 ? null : new Geocoder(cpp, false); }
	public static void clearGeocoder(Geocoder gc) // clears the geocoder
	{ MicroMapJNI.UMAP_geocoderClear(Geocoder.getCPtr(gc), gc); }
	public static long startGeocoder(Geocoder gc, String map, String jsonQuery) // starts a query
	{ return MicroMapJNI.UMAP_geocoderStart(Geocoder.getCPtr(gc), gc, map, jsonQuery); }
	public static String getGeocoderResult(Geocoder gc, long id) // the result with the given index
	{ return MicroMapJNI.UMAP_geocoderGetResult(Geocoder.getCPtr(gc), gc, id); }

	/**
	 * The key and value getters below take the same n together with an index i, and this count
	 * bounds i for that n.
	 */
	public static long getGeocoderKeyCount(Geocoder gc, long n) { return MicroMapJNI.UMAP_geocoderGetKeyCount(Geocoder.getCPtr(gc), gc, n); }
	public static String getGeocoderKey(Geocoder gc, long n, long i) { return MicroMapJNI.UMAP_geocoderGetKey(Geocoder.getCPtr(gc), gc, n, i); }
	public static String getGeocoderValue(Geocoder gc, long n, long i) { return MicroMapJNI.UMAP_geocoderGetValue(Geocoder.getCPtr(gc), gc, n, i); }

	// Search * class
	public static Search newSearch(Database2 db, Constant search_mode) // creates a new search with the passed search mode
	{ long cpp = MicroMapJNI.UMAP_searchNew(Database2.getCPtr(db), db, Constant.getCPtr(search_mode), search_mode); return cpp==0 ? null : new Search(cpp, false); }
	/**
	 * s must not be used after this call; stopSearch only ends the current search.
	 */
	public static void freeSearch(Search s) { MicroMapJNI.UMAP_searchFree(Search.getCPtr(s), s); } // frees search s
	public static boolean beginSearch(Search s, Filter f) { return MicroMapJNI.UMAP_searchBegin(Search.getCPtr(s), s, Filter.getCPtr(f), f)!=0; } // begin search s with filter f
	public static boolean beginSearchOrderedByDistance(Search s, Filter f, double lon, double lat, double height)
	{ return MicroMapJNI.UMAP_searchBeginOrderedByDistanceA(Search.getCPtr(s), s, Filter.getCPtr(f), f, lon, lat, height) !=0; }
	public static boolean nextSearch(Search s) { return MicroMapJNI.UMAP_searchNext(Search.getCPtr(s), s) !=0; } // move to next search result
	public static boolean isSearchValid(Search s) { return MicroMapJNI.UMAP_searchValid(Search.getCPtr(s), s) !=0; } // is the search result in buffer valid
	public static void stopSearch(Search s) { MicroMapJNI.UMAP_searchStop(Search.getCPtr(s), s); } // stops the current search

	public static void goToSearchId(Search s, long search_map_id, long database_object_id)
	{ MicroMapJNI.UMAP_searchGoToId(Search.getCPtr(s), s, search_map_id, database_object_id); } // go to object with the given ids

	public static long getSearchMapId(Search s) { return MicroMapJNI.UMAP_searchGetMapId(Search.getCPtr(s), s); } // loaded map id in search
	public static long getSearchObjectId(Search s) { return MicroMapJNI.UMAP_searchGetObjectId(Search.getCPtr(s), s); } // database id in search
	public static String getSearchTypeCode(Search s) { return MicroMapJNI.UMAP_searchGetTypeCode(Search.getCPtr(s), s); } // typeCode string in search
	public static void getSearchBoundingBox(Search s, Point2 min_id, Point2 max_id) // the minimal covering bounding box for the object
	{ MicroMapJNI.UMAP_searchGetBoundingBox(Search.getCPtr(s), s, Point2.getCPtr(min_id), min_id, Point2.getCPtr(max_id), max_id); }
	public static double getSearchDistance(Search s) { return MicroMapJNI.UMAP_searchGetDistance(Search.getCPtr(s), s); } // the distance of a search center to the result position

	public static void getSearchStartNode(Search s, Point2 p) { MicroMapJNI.UMAP_searchGetStartNode(Search.getCPtr(s), s, Point2.getCPtr(p), p); } // get start node for a search mode with UMAP_SEARCH_ADJACENCY
	public static double getSearchMaxSpeed(Search s) { return MicroMapJNI.UMAP_searchGetMaxSpeed(Search.getCPtr(s), s); } // get maximum speed [m/s] for a search mode with UMAP_SEARCH_ADJACENCY
	public static double getSearchNearestPoint(Search s, double x, double y, Point2 nearest_point) // returns the distance to the nearest point on the current feature
	{ return MicroMapJNI.UMAP_searchGetNearestPoint(Search.getCPtr(s), s, x, y, Point2.getCPtr(nearest_point), nearest_point); }
	public static void getSearchDestNode(Search s, Point2 p) // get destination node for a search mode with UMAP_SEARCH_ADJACENCY
	{ MicroMapJNI.UMAP_searchGetDestNode(Search.getCPtr(s), s, Point2.getCPtr(p), p); }
	public static void getSearchPoint(Search s, Point2 p) // get stored point
	{ MicroMapJNI.UMAP_searchGetPoint(Search.getCPtr(s), s, Point2.getCPtr(p), p); }

	public static long getSearchNames(Search s, String name, String address) // fetches all names and generates a new address
	{ return MicroMapJNI.UMAP_searchGetNames(Search.getCPtr(s), s, name, address); }
	public static void addSearchNameAndFeatureId(Search s, Search sFeat, long id) // add a line-id to the given address
	{ MicroMapJNI.UMAP_searchAddNameAndFeatureId(Search.getCPtr(s), s, Search.getCPtr(sFeat), sFeat, id); }
	public static void addSearchNameByIds(Search s, long aid, long ati, long avi, long did, long dti, long dvi)
	{ MicroMapJNI.UMAP_searchAddNameByIds(Search.getCPtr(s), s, aid, ati, avi, did, dti, dvi); }
	public static void removeSearchNamesDoubleIds(Search s) { MicroMapJNI.UMAP_searchNamesRemoveDoubleIds(Search.getCPtr(s), s); }
	public static void sortSearchNamesByPrecompiledName(Search s, long p) { MicroMapJNI.UMAP_searchNamesSortByPrecompiledName(Search.getCPtr(s), s, p); }
	public static long filterSearchNames(Search s, String query) { return MicroMapJNI.UMAP_searchNamesFilter(Search.getCPtr(s), s, query); }
	public static void addSearchAreaNamesF(Search s, Filter f) { MicroMapJNI.UMAP_searchAddAreaNamesF(Search.getCPtr(s), s, Filter.getCPtr(f), f); }

	public static Constant getConstant(String name) // access search constants
	{
		// Constants are looked up by name in the native library, so this works only once the
		// static block has loaded it. Java runs static initializers in textual order, so a
		// constant field placed above that block would be fetched before the load.
		long cpp = MicroMapJNI.UMAP_constantGet(name);
		// A zero handle yields null rather than a wrapper, so any of the constant fields above can
		// be null. Each call builds a new wrapper, so two lookups of the same name give two
		// distinct Java objects.
		return cpp==0 ? null : new Constant(cpp, false);
	}

	public static long getSearchGroups(Search s, String groups) { return MicroMapJNI.UMAP_searchGetGroups(Search.getCPtr(s), s, groups); } // restrict results to the given group list
	public static long getSearchNameSize(Search s) { return MicroMapJNI.UMAP_searchGetNameSize(Search.getCPtr(s), s); } // the number of name elements in the current search address
	public static String getSearchName(Search s, String name) { return MicroMapJNI.UMAP_searchGetName(Search.getCPtr(s), s, name); } // gets the name for the given field
	public static int getSearchNameFieldIndex(Search s, String name) { return MicroMapJNI.UMAP_searchGetNameFieldIndex(Search.getCPtr(s), s, name); } // get type index for a name
	public static String getSearchNameType(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameType(Search.getCPtr(s), s, i); } // the type of the i-th name
	public static String getSearchNameValue(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameValue(Search.getCPtr(s), s, i); } // the value of the i-th name
	public static String getSearchNameValuePrecompiled(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameValuePrecompiled(Search.getCPtr(s), s, i); } // the precompiled value of the i-th name
	public static long getSearchNameMapIndex(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameMapIndex(Search.getCPtr(s), s, i); } // the map index of the i-th name
	public static long getSearchNameTypeIndex(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameTypeIndex(Search.getCPtr(s), s, i); } // the type index of the i-th name
	public static long getSearchNameValueIndex(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameValueIndex(Search.getCPtr(s), s, i); } // the value index of the i-th name
	public static int getSearchNameShapeTypes(Search s, long i) { return MicroMapJNI.UMAP_searchGetNameShapeTypes(Search.getCPtr(s), s, i); } // all shape types available for a given name

	// Tracker * class
	public static Tracker newTracker(Database2 db) // creates a new tracker
	{ long cpp = MicroMapJNI.UMAP_trackerNew(Database2.getCPtr(db), db); return cpp==0 ? null : new Tracker(cpp, false); }
	/**
	 * tracker must not be used after this call.
	 */
	public static void freeTracker(Tracker tracker) { MicroMapJNI.UMAP_trackerFree(Tracker.getCPtr(tracker), tracker); } // frees tracker
	public static void configureTracker(Tracker tracker, String fields) // configures the tracker
	{ MicroMapJNI.UMAP_trackerConfigure(Tracker.getCPtr(tracker), tracker, fields); }
	public static void addTrackerSensorData(Tracker tracker, double lon, double lat, double height, double speed, double course, long time, int fixType, boolean routesChanged)
	{
		// Only the ints 2 and 3 are translated here; every other value, negative or above 3
		// included, is sent as fixUnknown. As a result, fixNone, fixDgps and fixPps are never
		// passed from this method, whatever fix type the caller has.
		Constant cFixType = fixUnknown;
		switch ( fixType) {
		case 2: cFixType = fix2d; break;
		case 3: cFixType = fix3d; break;
		}
		// routesChanged crosses to the native side as a char, 1 for true and 0 for false, like
		// every boolean argument in this class.
		MicroMapJNI.UMAP_trackerAddSensorData(Tracker.getCPtr(tracker), tracker, lon, lat, height, speed, course, time, Constant.getCPtr(cFixType), cFixType, routesChanged?(char)1:(char)0);
	}
	public static void getTrackerRouteOptionPosition(Tracker t, long i, Point2 p)
	{ MicroMapJNI.UMAP_trackerGetRouteOptionPosition(Tracker.getCPtr(t), t, i, Point2.getCPtr(p), p); }
	public static double getTrackerRouteOptionDistance(Tracker t, long i) { return MicroMapJNI.UMAP_trackerGetRouteOptionDistance(Tracker.getCPtr(t), t, i); }

	// Guide * class
	public static Guide newGuide(Router r, Tracker t, Path p, String updates) // creates a new guide
	{ long cpp = MicroMapJNI.UMAP_guideNew(Router.getCPtr(r), r, Tracker.getCPtr(t), t, Path.getCPtr(p), p, updates); return cpp==0 ? null : new Guide(cpp, false); }
	public static void setGuideDestination(Guide g, double lon, double lat, double height, long map_id)
	{ MicroMapJNI.UMAP_guideSetDestination(Guide.getCPtr(g), g, lon, lat, height, map_id); }

	public static boolean startGuideRouter(Guide g, int groups, double autorection_rad, long roadmap_mask)
	{ return MicroMapJNI.UMAP_guideRouterStart(Guide.getCPtr(g), g, groups, autorection_rad, roadmap_mask)!=0; }
	public static boolean stepGuideRouter(Guide g, long n_steps)
	{ return MicroMapJNI.UMAP_guideRouterStep(Guide.getCPtr(g), g, n_steps)!=0; }
	public static int getGuidePosition(Guide g, double time, int maxAgeFlags, Point2 position, Point2 velocity, Search search)
	{ return MicroMapJNI.UMAP_guideGetPosition(Guide.getCPtr(g), g, time, maxAgeFlags, Point2.getCPtr(position), position, Point2.getCPtr(velocity), velocity, Search.getCPtr(search), search); }

	public static double getGuideSpeed(Guide g, double time, int maxAgeFlags) { return MicroMapJNI.UMAP_guideGetSpeed(Guide.getCPtr(g), g, time, maxAgeFlags); }
	public static double getGuideEta(Guide g, double time, int maxAgeFlags) { return MicroMapJNI.UMAP_guideGetEta(Guide.getCPtr(g), g, time, maxAgeFlags); }
}
