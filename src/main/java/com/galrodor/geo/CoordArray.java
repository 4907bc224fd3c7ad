/*
 * Stores a growable sequence of 2D coordinates in two parallel double arrays, with count marking
 * the used prefix. append and setCount call ensureCapacity, which grows through resize. Subclasses
 * override resize to keep extra parallel arrays the same length, so every capacity change has to
 * go through it.
 */
package com.galrodor.geo;

public class CoordArray {
	public double[] xs = null, ys = null;
	public int count = 0;
	
	public CoordArray() {}

	public void resize(int newSize) {
		if(xs == null || newSize != xs.length) {
			double[] newXs = new double[newSize];
			double[] newYs = new double[newSize];
			// Shrinking below count truncates the used prefix before copying.
			if(count > newSize) count = newSize; 
			if(xs != null && count > 0) {
				System.arraycopy(xs, 0, newXs, 0, count);
				System.arraycopy(ys, 0, newYs, 0, count);
			}
			xs = newXs;
			ys = newYs;
		}
	}
	
	public final void setCount(int value) {
		if(xs == null || value > xs.length) ensureCapacity(value);
		// Raising count exposes slots that keep whatever values they held, which is zero for newly
		// allocated ones.
		count = value;
	}

	public final int append(double a, double b) {
		if(xs == null || count >= xs.length) ensureCapacity(count + 1);
		xs[count] = a;
		ys[count] = b;
		return count++;
	}

	public final void ensureCapacity(int minCapacity) {
		if(xs == null || xs.length < minCapacity) {
			int oc = 2;
			if(xs != null && xs.length >= 2) oc = xs.length;
			while(oc < minCapacity) oc = oc + (oc >> 1);
			resize(oc);
		}
	}

	public final void computeBounds(BoundingBox io_box) {
		if(count == 0) return;
		double box_left = Double.MAX_VALUE, box_top = Double.MAX_VALUE;
		double box_right = -Double.MAX_VALUE, box_bottom = -Double.MAX_VALUE;
		double[] xs = this.xs;
		double[] ys = this.ys;
		for(int i = 0; i < count; ++i) {
			double x = xs[i];
			double y = ys[i];
			if(x < box_left) box_left = x;
			if(y < box_top) box_top = y;
			if(x > box_right) box_right = x;
			if(y > box_bottom) box_bottom = y;
		}
		// A non-empty io_box is merged with the points' extent and an empty one is overwritten;
		// with zero points the method returns earlier and leaves it untouched.
		if(io_box.width >= 0) {
			double box_right2 = io_box.minX + io_box.width, box_bottom2 = io_box.minY + io_box.height;
			if(io_box.minX < box_left) box_left = io_box.minX;
			if(io_box.minY < box_top) box_top = io_box.minY;
			if(box_right2 > box_right) box_right = box_right2;
			if(box_bottom2 > box_bottom) box_bottom = box_bottom2;
		}
		io_box.minX = box_left;
		io_box.minY = box_top;
		io_box.width = box_right - box_left;
		io_box.height = box_bottom - box_top;
	}

    @Override
    public String toString() {
    	StringBuffer buf = new StringBuffer();
    	buf.append("[");
        for (int i = 0; i < count; i++) {
        	if(i > 0) buf.append(",");
			buf.append("(");
			buf.append(xs[i]);
			buf.append(",");
			buf.append(ys[i]);
			buf.append(")");
        }
		buf.append("]");
		return buf.toString();
    }
}
