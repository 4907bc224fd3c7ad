package com.talnevex.android.scout.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rule under the waypoint editor's bearing and distance input: the destination from a start point. */
public class CoordsHelperTest {

	@Test
	public void destinationFollowsBearingAndDistance() {
		// Mean earth radius in metres times pi/180, about 111,195 m per degree of arc.
		double degree = 6.371009E06 * Math.PI / 180; // one degree of a great circle
		// Arguments and results put longitude before latitude: going east by one degree from 0,0
		// gives longitude 1, latitude 0.
		double[] east = CoordsHelper.getDestinationFromBearingDist(0, 0, 90, degree);
		assertEquals(1.0, east[0], 1e-9);
		assertEquals(0.0, east[1], 1e-9);
		// Due north only latitude changes: 1000 m is 1000 / 111,195, about 0.009 degrees.
		double[] north = CoordsHelper.getDestinationFromBearingDist(11, 47, 0, 1000);
		assertEquals(11.0, north[0], 1e-9);
		assertEquals(47.0 + 1000 / degree, north[1], 1e-9);
		// across the date line the longitude comes back into -180..180
		assertEquals(-179.5, CoordsHelper.getDestinationFromBearingDist(179.5, 0, 90, degree)[0], 1e-9);
	}

	@Test
	public void destinationLiesAtDistanceAndAzimuth() {
		double[] p = CoordsHelper.getDestinationFromBearingDist(11, 47, 135, 5000);
		assertEquals(5000, CoordsHelper.getDistance(11, 47, p[0], p[1]), 1e-3);
		assertEquals(135, CoordsHelper.getAzimuth(11, 47, p[0], p[1]), 1e-6);
		// Looser tolerance: on a sphere the back azimuth is not exactly the forward one plus 180
		// degrees, because meridians converge.
		assertEquals(315, CoordsHelper.getAzimuth(p[0], p[1], 11, 47), 0.1);
	}
}
