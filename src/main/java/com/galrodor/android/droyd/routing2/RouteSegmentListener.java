/*
 * Receives progress and the finished shape of one routed leg from the engine and turns them into a
 * route for the listener. Progress is forwarded unchanged, and a false answer locks the leg's
 * range. The shape's coordinates become points. Depending on the request's crossing display
 * setting, crossing instructions or text maneuvers become RoutePoint nodes. The result is then
 * logged and passed to onRoute.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.CrossingDisplay;
import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.log.Log2;
import com.galrodor.geo.CoordPath3D;
import com.galrodor.d.a.f.guidance.CrossingDescription;
import com.galrodor.d.a.f.guidance.Instruction2;
import com.galrodor.d.a.f.guidance.InstructionList;
import com.galrodor.d.a.f.guidance.Maneuver;
import com.galrodor.d.a.f.guidance.RouteProgressListener;
import com.galrodor.d.a.f.guidance.RouteRange;
import com.galrodor.d.a.f.guidance.RouteShape;

import java.util.ArrayList;
import java.util.List;

class RouteSegmentListener implements RouteProgressListener {
    final MicroMapSource owner;

    public RouteSegmentListener(MicroMapSource owner, RoutingRequest request,
            RouteRange range, RouteListener task) {
        this.owner = owner;
        this.request = request;
        this.callback = task;
        this.segment = range;
    }

    private RoutingRequest request = null;
    private RouteRange segment = null;

    private RouteListener callback = null;

    @Override
    public void onProgress(float progress) {
        // When the listener answers false, this leg's range is locked.
        if (!callback.onProgress(progress))
            segment.lock();
    }

    @Override
    public void onShape(RouteShape shape) {
        RouteResult result = new RouteResult(owner);
        // set shape geometry
        {
            // The cast expects three-dimensional geometry, and x, y and z are read from parallel
            // arrays of count entries each.
            CoordPath3D geometry = (CoordPath3D) shape.geometry;
            int count = geometry.count;
            List<Point> points = new ArrayList<Point>(count);
            for (int i = 0; i < count; i++)
                points.add(new Point(geometry.xs[i], geometry.ys[i],
                        geometry.zs[i]));
            result.points = points;
        }
        // set shape nodes
        {
            CrossingDisplay display = request.getCrossingDisplay();
            // NONE adds no nodes and leaves time and distance at whatever values a new RouteResult
            // starts with.
            if (display != CrossingDisplay.NONE) {
                Instruction2 instruction = null;
                if (display == CrossingDisplay.CROSSING) {
                    InstructionList instructions = shape.getCrossings();
                    int size = instructions.size();
                    for (int i = 0; i < size; i++) {
                        instruction = instructions.get(i);
                        RoutePoint point = new RoutePoint(owner,
                                instruction.longitude, instruction.latitude,
                                instruction.timeToNext,
                                instruction.distanceToNext);
                        result.addInfoNode(point);
                        if (instruction.name != null)
                            point.putAttribute("streetName", instruction.name);
                        if (instruction.number != null)
                            point.putAttribute("streetNumber",
                                    instruction.number);
                    }
                    // Totals come only from the last instruction. An empty list leaves instruction
                    // null, so the totals stay untouched.
                    if (instruction != null) {
                        result.time = instruction.timeToNext;
                        result.distance = instruction.distanceToNext;
                    }
                } else if (display == CrossingDisplay.TEXT) {
                    // In text mode the nodes come from the maneuver descriptions, and each node
                    // carries its text and its remark as iconId.
                    CrossingDescription description = shape
                            .getWayDescription();
                    int size = description.getCount();
                    Maneuver maneuver;
                    for (int i = 0; i < size; i++) {
                        maneuver = description.getItem(i);
                        RoutePoint point = new RoutePoint(owner,
                                maneuver.instruction.longitude,
                                maneuver.instruction.latitude,
                                maneuver.instruction.timeToNext,
                                maneuver.instruction.distanceToNext);
                        result.addInfoNode(point);
                        point.putAttribute("text", maneuver.getText());
                        point.putAttribute("iconId", maneuver.remark);
                    }
                    // Totals are still taken from the last crossing instruction, and only when
                    // that list is not empty.
                    InstructionList instructions = shape.getCrossings();
                    int size2 = instructions.size();
                    if (size2 > 0) {
                        instruction = instructions.get(size2 - 1);
                        result.time = instruction.timeToNext;
                        result.distance = instruction.distanceToNext;
                    }
                }
            }
        }
        Log2.info("RESULT: " + result.toString());
        // The route goes to the listener even when no nodes were added.
        callback.onRoute(result);
    }
}
