/*
 * Computes great-circle distances on a spherical earth from coordinates in degrees, and
 * precomputes a 513-entry arc-cosine table over -1 to 1 in steps of 1/256.
 */
package com.galrodor.geo;

public class GeoDistance {
	public static final double[] acosTable = new double[2 * 256 + 1];

	static {
		for (int i = 0; i < acosTable.length; i++)
			acosTable[i] = TrigMath.arcCos((i - 256) / 256.0);
	}

	public static double toRadians(double val) {
		return val / 180 * Math.PI;
	}

	// haversine formula, coordinates in radians
	public static final double centralAngle(double x0, double y0, double x1, double y1) {
		final double rum = 0
				+ Math.sin((y1 - y0) / 2) * Math.sin((y1 - y0) / 2)
		        + Math.cos(y0) * Math.cos(y1) * Math.sin((x1 - x0) / 2) * Math.sin((x1 - x0) / 2);
		return 2 * TrigMath.arcTan2(Math.sqrt(rum), Math.sqrt(1 - rum));
	}

	/**
	 * x is longitude and y is latitude, as the cosine factor in the haversine uses y; the central
	 * angle in radians times the radius gives meters.
	 */
	public static final double distanceMeters(double x0, double y0, double x1, double y1) {
		x0 = toRadians(x0);
		y0 = toRadians(y0);
		x1 = toRadians(x1);
		y1 = toRadians(y1);
		double R = 6.371009E06; // mean earth radius in meters
		return centralAngle(x0, y0, x1, y1) * R;
	}
}
