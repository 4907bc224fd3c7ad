/*
 * Holds a growable array of Location2 references with count marking the used prefix. pointAt
 * builds points through the overridable newPoint factory, and ensureCapacity grows by half through
 * resize, which subclasses extend to keep parallel arrays aligned.
 */
package com.galrodor.geo;

public class PointArray {
	public Location2[] points = null;
	public int count = 0;

	public PointArray() {
	}

	public Location2 newPoint() {
		return new Location2();
	}
	
	public Location2 pointAt(double x, double y) {
		Location2 v = newPoint();
		v.x = x;
		v.y = y;
		return v;
	}
	
	public void resize(int newSize) {
		if(points == null || newSize != points.length) {
			Location2[] newPoints = new Location2[newSize];
			// Shrinking below count drops the trailing points.
			if(count > newSize) count = newSize; 
			if(points != null && count > 0) {
				System.arraycopy(points, 0, newPoints, 0, count);
			}
			points = newPoints;
		}
	}

	public final void ensureCapacity(int minCapacity) {
		if(points == null || points.length < minCapacity) {
			int oc = 2;
			if(points != null && points.length >= 2) oc = points.length;
			while(oc < minCapacity) oc = oc + (oc >> 1);
			resize(oc);
		}
	}

	public final void expandBounds(BoundingBox io_box) {
		for(int i = 0; i < count; ++i) {
			// includePoint ignores null entries, so null slots within count do not affect the box.
			io_box.includePoint(points[i]);
		}
	}

    @Override
    public String toString() {
    	StringBuffer buf = new StringBuffer();
    	buf.append("[");
        for (int i = 0; i < count; i++) {
        	if(i > 0) buf.append(",");
			buf.append("(");
			buf.append(points[i].x);
			buf.append(",");
			buf.append(points[i].y);
			buf.append(")");
        }
		buf.append("]");
		return buf.toString();
    }
}
