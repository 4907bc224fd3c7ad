/*
 * Computes a route in the background by splitting a request into legs between consecutive
 * breakpoints and routing each leg through the owner's engine. Each leg gets a
 * RouteSegmentListener wrapped around a progress proxy that knows the leg index and the leg count.
 * Afterwards the routes collected in results are summed into one RouteResult, which goes to the
 * callback on completion.
 */
package com.galrodor.android.droyd.routing2;

import android.os.AsyncTask;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteInfoNode;
import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.d.a.f.guidance.RouteRange;
import com.galrodor.geo.Location2;

import java.util.ArrayList;
import java.util.List;

class RouteTask extends AsyncTask<Void, Float, Route> {
    final MicroMapSource owner;

    public RouteTask(MicroMapSource owner, RoutingRequest request,
            RouteListener task) {
        super();
        this.owner = owner;
        this.request = request;
        this.callback = task;
    }

    private RoutingRequest request;

    private RouteListener callback;

    private RouteRange segment;

    /**
     * Routes gathered here are combined in list order by doInBackground.
     */
    List<Route> results = new ArrayList<Route>();

    @Override
    protected Route doInBackground(Void... params) {
        // send request to engine
        this.owner.engine.configure(this.owner.toEngineRequest(request));
        // list of breakpoints
        Point[] breakpoints;
        Point[] via = request.getVia();
        // Breakpoints are from, then the via points in order, then to. Two via points give four
        // breakpoints and three legs.
        if ((via == null) || (via.length == 0)) {
            breakpoints = new Point[2];
        } else {
            breakpoints = new Point[via.length + 2];
            System.arraycopy(via, 0, breakpoints, 1, via.length);
        }
        breakpoints[0] = request.getFrom();
        breakpoints[breakpoints.length - 1] = request.getTo();
        // route each part
        int size = breakpoints.length - 1;
        Point start;
        Point end;
        for (int i = 0; i < size; i++) {
            start = breakpoints[i];
            end = breakpoints[i + 1];
            segment = new RouteRange();
            segment.fromPoint = new Location2(start.coordX, start.coordY);
            // The z coordinate of each breakpoint is passed on as that end's offset.
            segment.fromOffset = start.coordZ;
            segment.toPoint = new Location2(end.coordX, end.coordY);
            segment.toOffset = end.coordZ;
            RouteProgressListener proxy = new RouteProgressListener(this, i,
                    size);
            RouteSegmentListener task = new RouteSegmentListener(this.owner,
                    request, segment, proxy);
            this.owner.engine.route(segment, task);
        }
        // aggregate results
        List<Point> points = new ArrayList<Point>();
        List<RouteInfoNode> nodes = new ArrayList<RouteInfoNode>();
        double dist = 0;
        double time = 0;
        // Distances and times are summed, and points and info nodes are appended leg by leg. A leg
        // with no nodes adds no nodes.
        for (Route segment : results) {
            dist += segment.getDistance();
            time += segment.getTime();
            points.addAll(segment.getPoints());
            if (segment.getInfoNodes() != null)
                nodes.addAll(segment.getInfoNodes());
        }
        // create combined result object
        RouteResult result = new RouteResult(this.owner);
        result.distance = dist;
        result.time = time;
        result.points = points;
        result.infoNodes = nodes;
        return result;
    }

    /**
     * Lets the progress proxy publish through AsyncTask, which delivers the value to
     * onProgressUpdate on the main thread.
     */
    void reportProgress(Float p) {
        publishProgress(p);
    }

    @Override
    protected void onProgressUpdate(Float... progress) {
        // Only the range held in segment, the one built last, is locked when the listener answers
        // false.
        if (!callback.onProgress(progress[0]))
            segment.lock();
    }

    @Override
    protected void onPostExecute(Route result) {
        callback.onRoute(result);
    }
}
