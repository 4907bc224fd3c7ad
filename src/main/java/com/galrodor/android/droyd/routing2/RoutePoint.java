/*
 * Holds one node along a route: a position, the time and distance to the next node, and optional
 * named attributes. It can render all of these as text.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.map.Point;
import com.galrodor.android.droyd.routing.RouteInfoNode;

import java.util.Enumeration;
import java.util.Hashtable;

public class RoutePoint implements RouteInfoNode {
    final MicroMapSource owner;

    public RoutePoint(MicroMapSource owner, double longitude, double latitude,
            double time, double distance) {
        this.owner = owner;
        this.location = null;
        this.time = 0;
        this.distance = 0;
        this.attributes = null;

        this.location = new Point(longitude, latitude);
        this.time = time;
        this.distance = distance;
    }

    private Point location;

    private double time;

    private double distance;

    private Hashtable attributes = null;

    /**
     * The table is created only on first use, and Hashtable rejects null keys and values with a
     * NullPointerException.
     */
    public void putAttribute(Object key, Object value) {
        if (attributes == null)
            attributes = new Hashtable();
        attributes.put(key, value);
    }

    /**
     * Produces, for example, the point followed by time=12.0s, dist=340.0m, streetName=Main.
     * Attribute order follows Hashtable enumeration and is not fixed.
     */
    public void appendTo(StringBuffer buf) {
        buf.append(location.toString());
        buf.append(", time=").append(time).append("s");
        buf.append(", dist=").append(distance).append("m");
        if (attributes != null) {
            Enumeration keys = attributes.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object value = attributes.get(key);
                buf.append(", ").append(key.toString()).append("=").append(
                        value.toString());
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        appendTo(buf);
        return buf.toString();
    }
}
