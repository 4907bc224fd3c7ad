/*
 * Wraps the native MicroMap router to compute a route between two points and turn it into guidance
 * data. configure loads the routing config and turn rules through the ResourceProvider set by
 * applyProfile, and rereads rule files only when mode, language or region change. route passes the
 * RouteRange start and destination to the router and steps it while reporting progress and
 * checking the range's lock. It then builds a RouteShape from the native path: instructions from a
 * path description, and a 3D geometry whose heights come from segment Level attributes. The native
 * handles are made once and reused, so calls on one instance must not overlap.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.log.Log2;
import com.galrodor.d.a.b.geometry.Shape3D;
import com.galrodor.d.a.b.geometry.Shape;
import com.galrodor.d.a.c.resource.ResourceProvider;
import com.galrodor.d.a.f.guidance.Instruction2;
import com.galrodor.d.a.f.guidance.InstructionList;
import com.galrodor.d.a.f.guidance.RouteMarker;
import com.galrodor.d.a.f.guidance.RouteOptions;
import com.galrodor.d.a.f.guidance.RouteProgressListener;
import com.galrodor.d.a.f.guidance.RouteRange;
import com.galrodor.d.a.f.guidance.RouteShape;
import com.galrodor.d.a.f.guidance.TurnRules;
import com.galrodor.geo.Location2;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Path;
import com.galrodor.jni.MicroMap.PathDesc;
import com.galrodor.jni.MicroMap.Point2;
import com.galrodor.jni.MicroMap.Router;
import com.galrodor.jni.MicroMap.Search;

import java.io.File;
import java.io.InputStream;

public class GuidanceRouter extends AddressSearch implements RouteMarker {

  /**
   * Resource paths use the platform separator; for example, the car guidance rules resolve to
   * guidance/guidance_rules_car.xsv on a system that uses '/'.
   */
  private static final String ROUTING_DIR = "routing" + File.separator;
  private static final String ROUTING_CONFIG_FILE = ROUTING_DIR + "routing_config.xsv";
  private static final String GUIDANCE_DIR = "guidance" + File.separator;
  private static final String GUIDANCE_SHORTCUTS_FILE = GUIDANCE_DIR + "guidance_shortcuts.csv";
  private static final String GUIDANCE_RULES_PREFIX = GUIDANCE_DIR + "guidance_rules_";

  /**
   * Holds the loaded routing configuration and the current RouteOptions, which isIndoor,
   * buildParameterString and route read.
   */
  protected VehicleRouter routingConfig = new VehicleRouter();
  /**
   * The native handles below stay null with the no-argument constructor; route and buildRoadLevels
   * need them set.
   */
  protected Router graphHandle = null;
  protected Path routeHandle = null;
  private Search featureHandle2 = null;
  /**
   * Scratch point reused for the start, the destination and each path point, so its value only
   * holds right after it is set.
   */
  private Point2 waypointHandle2 = null;
  /**
   * Turn rules created by loadRoutingConfig and kept across reloads; null until the first
   * configure.
   */
  private TurnRules guidanceSettings = null;
  /**
   * When true, the next loadRoutingConfig rereads the routing config even though the turn rules
   * already exist.
   */
  boolean configChanged = false;
  protected ResourceProvider resources = null;

  public GuidanceRouter() {
  }

  /**
   * Binds every native handle to the map handle opened by the superclass constructor.
   */
  public GuidanceRouter(String map, int mode) {
    super(map, mode);

    this.graphHandle = MicroMapApi.newRouter(this.mapHandle);
    this.routeHandle = MicroMapApi.newPath(this.mapHandle);
    this.featureHandle2 = MicroMapApi.newSearch(this.mapHandle, MicroMapApi.searchPolyline);
    this.waypointHandle2 = MicroMapApi.newPoint();
  }

  /**
   * Every config and rules file is read through this provider, so it must be set before configure
   * is called.
   */
  public void applyProfile(ResourceProvider resources) {
    this.resources = resources;
  }

  private boolean isIndoor() {
    // Compares against the optimization copied in by applyConfiguration, so it reflects the last
    // configure call.
    return routingConfig.getRouteResult().getOptimization().equals("indoor");
  }

  /**
   * Loads the routing configuration on first use or when the configuration has changed.
   */
  private void loadRoutingConfig() {
    // Read failures are logged, not thrown, so the configuration loaded before stays in use.
    if ((guidanceSettings == null) || (configChanged)) {
      if (guidanceSettings == null)
        guidanceSettings = new TurnRules();

      try {
        InputStream routingConfigStream = resources.load(GuidanceRouter.ROUTING_CONFIG_FILE);
        if (routingConfigStream != null) {
          routingConfig.load(routingConfigStream);
        } else {
          Log2.error("Could not find file " + GuidanceRouter.ROUTING_CONFIG_FILE);
        }
      } catch (Exception ex) {
        Log2.errorWithCause("Error while reading routing config", ex);
      }
    }
  }

  /**
   * Brings the stored route result in line with the requested options, rereading the turn rules
   * only when mode, language or region differ.
   */
  private void applyConfiguration(RouteOptions config) {
    // base is fetched before loadRoutingConfig runs and is then updated field by field; the
    // comparisons below use the values stored by the previous call.
    RouteOptions base = routingConfig.getRouteResult();

    loadRoutingConfig();

    // A null stored language or region always forces a reload, so the rule files are read even
    // when the other fields match.
    if (base.mode != config.mode || base.guidanceLanguage == null
        || !base.guidanceLanguage.equals(config.guidanceLanguage) || base.guidanceRegion == null
        || !base.guidanceRegion.equals(config.guidanceRegion)) {
      base.mode = config.mode;
      base.guidanceLanguage = config.guidanceLanguage;
      base.guidanceRegion = config.guidanceRegion;

      // construct proper file name
      String filename;
      // Maps mode to a rules file stem: 2 gives bicycle, 4 car, 1 feet, and any other value falls
      // back to car. For example, mode 2 reads guidance/guidance_rules_bicycle.xsv.
      switch (config.mode) {
        case 2:
          filename = "bicycle";
          break;
        case 4:
          filename = "car";
          break;
        case 1:
          filename = "feet";
          break;
        default:
          filename = "car";
          break;
      }

      // read config
      if (filename != null) {
        try {

          // read shortcuts
          InputStream rulesStream = resources.load(GuidanceRouter.GUIDANCE_SHORTCUTS_FILE);
          // Shortcuts load before the rules file; a missing shortcuts file falls back to built-in
          // default shortcuts instead of stopping.
          if (rulesStream != null) {
            guidanceSettings.loadStream(rulesStream);
          } else {
            Log2.error("Could not find file " + GuidanceRouter.GUIDANCE_SHORTCUTS_FILE);
            guidanceSettings.addDefaultShortcuts();
          }

          // read the settings
          String configFile = GuidanceRouter.GUIDANCE_RULES_PREFIX + filename + ".xsv";
          rulesStream = resources.load(configFile);
          // The rules are filtered by the requested language and region as they load.
          if (rulesStream != null) {
            if (configFile.endsWith(".xsv"))
              guidanceSettings.loadFiltered(rulesStream, config.guidanceLanguage, config.guidanceRegion);
            else
              Log2.error("Unknown file suffix for guidance rules");
          } else {
            // A missing rules file falls back to the default rules, so guidance still has rules to
            // apply.
            Log2.error("Could not find file " + configFile);

            // assume default also if a file does not exists at all ...
            guidanceSettings.addDefaultRules();
          }
        } catch (Exception ex) {
          // An exception skips the remaining loads in this block and is only logged.
          Log2.errorWithCause("problem while reading guidance settings!", ex);
        }

      } else
        // assume a certain default for types that don't have a special guidance file
        guidanceSettings.addDefaultRules();

      // Shortcuts are reduced to the types defined in the routing config; with no types the full
      // set is kept.
      String[] profileDefinitions = routingConfig.getTypes();
      if (profileDefinitions != null)
        guidanceSettings.filterShortcuts(profileDefinitions);

      // Mode 1, which uses the feet rules, disables the turn rules; every other mode enables them.
      if (config.mode == 1) {
        guidanceSettings.setEnabled(false);
      } else {
        guidanceSettings.setEnabled(true);
      }
    }

    // Verbosity is compared on its own, so changing only the verbosity rereads no file.
    if (base.guidanceVerbosity != config.guidanceVerbosity) {
      base.guidanceVerbosity = config.guidanceVerbosity;

      guidanceSettings.setVerbosity(config.guidanceVerbosity);
    }

    // Optimization is copied on every call; isIndoor reads it to choose the indoor routing path.
    base.optimization = config.optimization;
  }

  /**
   * Loads the configuration, applies the options against the previously stored result, then passes
   * them to setRouteResult.
   */
  public void configure(RouteOptions options) {
    loadRoutingConfig();
    applyConfiguration(options);
    routingConfig.setRouteResult(options);
  }

  /**
   * Returns true only after onShape has received a finished RouteShape; a missing config,
   * interruption, iteration limit or empty result logs a message and returns false.
   */
  public boolean route(RouteRange information, RouteProgressListener monitor) {
    Location2 fromPoint = information.fromPoint;
    Location2 toPoint = information.toPoint;

    // The router is cleared first so that points from an earlier call do not carry over.
    MicroMapApi.clearRouter(graphHandle);

    // A null option string means the routing config produced no router settings, and nothing is
    // routed.
    String options = routingConfig.buildRoute(information);
    if (options != null) {
      MicroMapApi.configureRouter(graphHandle, options);
      MicroMapApi.setProjectionIn(null);

      // Indoor and outdoor routes add the same points and radii and differ only in the last
      // argument: 10 outdoors and 4711 indoors.
      if (!isIndoor()) {
        MicroMapApi.setPoint(waypointHandle2, fromPoint.x, fromPoint.y, information.fromOffset);
        MicroMapApi.addRouterStart(graphHandle, waypointHandle2, information.fromRadius, 10);

        MicroMapApi.setPoint(waypointHandle2, toPoint.x, toPoint.y, information.toOffset);
        MicroMapApi.addRouterDestination(graphHandle, waypointHandle2, information.toRadius, 10);
      } else {
        MicroMapApi.setPoint(waypointHandle2, fromPoint.x, fromPoint.y, information.fromOffset);
        MicroMapApi.addRouterStart(graphHandle, waypointHandle2, information.fromRadius, 4711);

        MicroMapApi.setPoint(waypointHandle2, toPoint.x, toPoint.y, information.toOffset);
        MicroMapApi.addRouterDestination(graphHandle, waypointHandle2, information.toRadius, 4711);
      }

      MicroMapApi.startRouter(graphHandle);

      int iterations = 0;
      float change = 0;
      monitor.onProgress(change);

      // The loop runs while stepRouter reports more work. Progress is reported only when it has
      // grown by at least 0.01 since the last report; for example, after 0.30 a value of 0.305 is
      // skipped and 0.312 is sent.
      while (MicroMapApi.stepRouter(graphHandle, 100)) {
        float progress = (float) MicroMapApi.getRouterProgress(graphHandle);
        if (progress >= change + 0.01) {
          monitor.onProgress(progress);
          change = progress;
        }

        // The range's lock is checked after every step so that a caller can abandon the search.
        // The counter grows by 100 per step and routing stops once it has reached 100000, which
        // happens on the 1001st step that still has work.
        if (information.isLocked()) {
          Log2.warning("  routing interrupted");
          return false;
        } else {
          if (iterations < 100000) {
            iterations += 100;
          } else {
            Log2.warning("  routing stopped at " + progress + "%, 100000 iterations reached");
            return false;
          }
        }
      }

      // Full progress is reported before it is known whether a route was found.
      monitor.onProgress(1f);

      if (MicroMapApi.hasRouterResult(graphHandle)) {
        MicroMapApi.getRouterPath(graphHandle, routeHandle);
        // Outdoor routes without one-way set have their begin, end and whole path modified before
        // guidance is built.
        if (isIndoor() == false && routingConfig.isOneWay() == false) {
          MicroMapApi.modifyPathBegin(routeHandle, true, false, true);
          MicroMapApi.modifyPathEnd(routeHandle, true, false, true);
          MicroMapApi.modifyPath(routeHandle, true, false, false);
        }

        if (!information.isLocked()) {
          String vehicle = routingConfig.getRouteResult().getMode();

          // The description options are the router's own configuration followed by
          // |vehicle=<mode>|verbosity=<level>.
          options = MicroMapApi.getRouterConfigString(graphHandle);
          options += "|vehicle=" + vehicle;

          options += "|verbosity=" + routingConfig.getRouteResult().guidanceVerbosity;
          PathDesc pathDesc = MicroMapApi.newPathDesc(routeHandle, true, options);

          MicroMapApi.setProjectionOut(null);
          double descLength = MicroMapApi.getPathDescLength(pathDesc);
          RouteShape routeShape = new RouteShape();
          routeShape.setProfile(guidanceSettings);
          if (vehicle.indexOf("feet") < 0 && vehicle.indexOf("cycle") >= 0) {
          }

          // The description is filtered for the vehicle and turned into instructions before
          // freePathDesc releases it, so extraction has to come first.
          MicroMapApi.filterPathDesc(pathDesc, vehicle);
          InstructionList instrList = this.extractRouteSteps(pathDesc);

          routeShape.crossings = instrList;
          MicroMapApi.freePathDesc(pathDesc);
          // Geometry is read from routeHandle, not from the description, so it still works after
          // the description is freed.
          routeShape.geometry = buildRoadLevels(information);
          routeShape.title = information.fromName;
          routeShape.summary = information.toName;
          // The lock is checked once more so that a cancelled request delivers no shape.
          if (!information.isLocked()) {
            monitor.onShape(routeShape);
          } else {
            Log2.warning("  routing aborted");
            return false;
          }
        } else {
          Log2.warning("  routing aborted");
          return false;
        }
      } else {
        Log2.warning("  no route found");
        return false;
      }
    } else {
      Log2.error("could not create router configuration, missing files?");
      return false;
    }

    return true;
  }

  /**
   * Builds a pipe-separated key=value string: fixed tracking parameters, then the tracking flag,
   * max speed, the u-turn setting and the road types from the routing config.
   */
  protected String buildParameterString() {
    // generate the road type string
    String typesString = routingConfig.getTypesString();

    StringBuffer buffer = new StringBuffer();
    buffer.append("model=").append("Guidance");
    buffer.append("|hdop_ignore=").append("1");
    buffer.append("|hdop_perc=").append("30");
    buffer.append("|time_ignore=").append("4");
    buffer.append("|time_perc=").append("1000");
    buffer.append("|start=").append("30");
    buffer.append("|tracking=").append((!routingConfig.isTracking()) ? "false" : "true");
    buffer.append("|max_speed=").append(routingConfig.getTrackingCost());

    // uturn is false only when the route is neither one-way nor reverse; either flag gives true.
    if (!routingConfig.isOneWay()) {
      if (!routingConfig.isReverse()) {
        buffer.append("|uturn=").append("false");
      } else {
        buffer.append("|uturn=").append("true");
      }
    } else {
      buffer.append("|uturn=").append("true");
    }
    buffer.append("|").append(typesString);
    return buffer.toString();
  }

  /**
   * Returns null until configure has run once.
   */
  protected TurnRules getGuidanceSettings() {
    return guidanceSettings;
  }

  /**
   * Builds the route geometry. Each point takes its elevation from the "Level" attribute of its
   * segment; if the segment is not found, the start or destination offset is used.
   */
  protected Shape buildRoadLevels(RouteRange information) {
    // Elevation carries over from point to point and changes only when a segment has a Level value
    // or its feature is not found.
    int elevationIndex = 0;
    double elevation = information.fromOffset;
    Shape3D result = new Shape3D();

    if (MicroMapApi.hasPathBeginPoints(routeHandle)) {
      do {
        MicroMapApi.getPathPoint(routeHandle, waypointHandle2);
        double latitude = MicroMapApi.getPointX(waypointHandle2);
        double longitude = MicroMapApi.getPointY(waypointHandle2);

        // If not a dummy segment we try to find the elevation value
        if ((MicroMapApi.getPathPointMapId(routeHandle)) != -1L) {
          long edgeId = MicroMapApi.getPathPointObjectId(routeHandle);
          // The segment's object id is looked up as a polyline feature to read its Level
          // attribute; dummy points skip this and keep the previous elevation.
          MicroMapApi.goToSearchId(featureHandle2, -1, edgeId);

          // When the feature is missing, the first point takes fromOffset and any later point
          // takes toOffset.
          if (!MicroMapApi.isSearchValid(featureHandle2)) {
            if (elevationIndex != 0) {
              elevation = information.toOffset;
            } else {
              elevation = information.fromOffset;
            }
          } else {
            String value = MicroMapApi.getSearchName(featureHandle2, "Level");
            // A null Level keeps the previous elevation; a present value must parse as a double.
            if (value != null)
              elevation = Double.valueOf(value);
          }
        }

        // The first point starts the shape as a line point, and each later point is added as a
        // curve point.
        if (result.count != 0) {
          result.addCurvePoint3D(latitude, longitude, elevation);
        } else {
          result.addLinePoint3D(latitude, longitude, elevation);
        }
        elevationIndex++;
      } while (MicroMapApi.nextPathPoint(routeHandle));
    }

    return result;
  }

  /**
   * Returns null when the description size is zero or less; otherwise returns one Instruction2 per
   * description entry, in order.
   */
  protected InstructionList extractRouteSteps(PathDesc pathDesc) {
    InstructionList instrList = null;

    long descRemaining = MicroMapApi.getPathDescSize(pathDesc);

    if (!(descRemaining <= 0)) {
      instrList = new InstructionList();
      long descNumber = 0;
      Instruction2 lastInstruction = null;
      while (!(descNumber >= descRemaining)) {
        Instruction2 instruction = new Instruction2();

        instruction.longitude = MicroMapApi.getPathDescLongitude(pathDesc, descNumber);
        instruction.latitude = MicroMapApi.getPathDescLatitude(pathDesc, descNumber);
        instruction.node = (int) MicroMapApi.getPathDescPointIndex(pathDesc, descNumber);
        instruction.index = (int) MicroMapApi.getPathDescUnfilteredIndex(pathDesc, descNumber);
        instruction.distanceToNext = MicroMapApi.getPathDescLengthIndex(pathDesc, descNumber);
        // Each previous instruction's distance is the difference between the two distanceToNext
        // values; for example, 120 then 300 gives the earlier instruction 180. The last
        // instruction's distance is never set here.
        if (lastInstruction != null)
          lastInstruction.distance = instruction.distanceToNext - lastInstruction.distanceToNext;
        instruction.time = MicroMapApi.getPathDescRelTime(pathDesc, descNumber);
        instruction.timeToNext = MicroMapApi.getPathDescAbsTime(pathDesc, descNumber);
        instruction.turnAngle = MicroMapApi.getPathDescAbsAngle(pathDesc, descNumber);

        // The last entry gets a fixed bearing of 180.0 instead of a value from the description.
        if (descNumber == descRemaining - 1)
          instruction.bearing = 180.0;
        else
          instruction.bearing = MicroMapApi.getPathDescRelAngle(pathDesc, descNumber);

        instruction.code = MicroMapApi.getPathDescTypeCode(pathDesc, descNumber);
        instruction.name = MicroMapApi.getPathDescStreetName(pathDesc, descNumber);
        // Empty names and numbers are stored as null, so later code needs only a null check.
        if (instruction.name != null && instruction.name.length() == 0)
          instruction.name = null;
        instruction.number = MicroMapApi.getPathDescStreetNumber(pathDesc, descNumber);
        if (instruction.number != null && instruction.number.length() == 0)
          instruction.number = null;
        instruction.roundabout = MicroMapApi.getPathDescRoundaboutNumber(pathDesc, descNumber);
        instruction.crossing = (int) MicroMapApi.getPathDescCrossingIndex(pathDesc, descNumber);

        // The four branch arrays share the branchCount length and are filled index by index; a
        // count of 0 leaves them empty.
        instruction.branchCount = (int) MicroMapApi.getPathDescBranchSize(pathDesc, descNumber);
        instruction.branch = (int) MicroMapApi.getPathDescBranchNumber(pathDesc, descNumber);
        instruction.branchNames = new String[instruction.branchCount];
        instruction.branchHeadings = new double[instruction.branchCount];
        instruction.branchDistances = new double[instruction.branchCount];
        instruction.branchForbidden = new boolean[instruction.branchCount];

        for (int index = 0; index < instruction.branchCount; index++) {
          instruction.branchNames[index] = MicroMapApi.getPathDescBranchTypeCode(pathDesc, descNumber, index);
          instruction.branchHeadings[index] = MicroMapApi.getPathDescBranchRelAngle(pathDesc, descNumber, index);
          instruction.branchDistances[index] = MicroMapApi.getPathDescBranchAbsAngle(pathDesc, descNumber, index);
          instruction.branchForbidden[index] = MicroMapApi.isPathDescBranchForbidden(pathDesc, descNumber, index);
        }
        // The sign text comes from a branch type lookup with index 4711 instead of a branch
        // number.
        instruction.signText = MicroMapApi.getPathDescBranchTypeCode(pathDesc, descNumber, 4711);
        instrList.add(instruction);

        descNumber++;
        lastInstruction = instruction;
      }

    }
    return instrList;
  }
}
