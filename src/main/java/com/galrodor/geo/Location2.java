/*
 * Mutable point with public x and y; the empty constructor leaves both at 0.
 */
package com.galrodor.geo;

public class Location2 {
	public double x, y;

	public Location2() {
	}

	public Location2(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
