/*
 * Forwards inverse cosine and two-argument arctangent directly to Math.
 */
package com.galrodor.geo;

public class TrigMath {
	public static double arcCos(double a) {
		return Math.acos(a);
	}

	public static double arcTan2(double y, double x) {
		return Math.atan2(y, x);
	}
}
