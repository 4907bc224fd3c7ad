package com.talnevex.android.scout.core;

import com.galrodor.geo.GeoDistance;

/**
 * Distance, azimuth and destination on the earth's surface; coordinates in degrees, longitude first.
 */
public class CoordsHelper {
	
	private static final double EARTH_RADIUS = 6.371009E06;
	
	/**
	 * @return the distance between the two points in meters
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		return GeoDistance.distanceMeters(lng1, lat1, lng2, lat2);
	}
	
	/**
	 * @return the initial bearing from the first to the second point, in degrees clockwise from north (0..360)
	 */
	public static double getAzimuth(double lng1, double lat1, double lng2, double lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLambda = Math.toRadians(lng2 - lng1);
		double y = Math.sin(dLambda) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
	}
	
	/**
	 * @param bearing degrees clockwise from north
	 * @param distance meters
	 * @return the destination as {longitude, latitude}
	 */
	public static double[] getDestinationFromBearingDist(double lng, double lat, double bearing, double distance) {
		double phi1 = Math.toRadians(lat);
		double lambda1 = Math.toRadians(lng);
		double theta = Math.toRadians(bearing);
		double delta = distance / EARTH_RADIUS;
		double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta) + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
		double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
				Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));
		return new double[] { (Math.toDegrees(lambda2) + 540.0) % 360.0 - 180.0, Math.toDegrees(phi2) };
	}
}
