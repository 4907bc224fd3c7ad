// Stand-in for the Scout native engine: guidance of core.Navigation.
// Plain: keeps the tour handed in; each fix (from ShadowAndroidGpsDevice) is matched to the nearest tour point:
// within OFF_TRACK_METRES it is on track with the remaining distance, else off track with the distance to the tour.
package com.talnevex.android.scout.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.core.Navigation")
public class ShadowNavigation {
	static final double OFF_TRACK_METRES = 50;
	static long tourId = -1;
	static boolean reverse = false;
	static Navigation active = null;
	static double driven = 0;

	@RealObject Navigation real;

	@Implementation
	protected void nativeStartNavigation(long id, boolean rev) {
		tourId = id;
		reverse = rev;
		active = real;
		driven = 0;
	}

	@Implementation
	protected void nativeStopNavigation() {
		tourId = -1;
		active = null;
	}

	/** A fix {latitude, longitude, ...} reached the engine. */
	static void onFix(double[] fix) {
		ShadowTour.Rec r = tourId < 0 ? null : ShadowTour.TOURS.get(tourId);
		if (active == null || r == null || r.lat.length == 0)
			return;
		int nearest = 0;
		double off = Double.MAX_VALUE;
		for (int i = 0; i < r.lat.length; i++) {
			double d = CoordsHelper.getDistance(fix[1], fix[0], r.lon[i], r.lat[i]);
			if (d < off) {
				off = d;
				nearest = i;
			}
		}
		if (off > OFF_TRACK_METRES) {
			active.onNavigationInstructionUpdate(GuidanceHint.OffTrack, Math.round(off) + " m");
			return;
		}
		double length = r.dist[r.dist.length - 1];
		driven = reverse ? length - r.dist[nearest] : r.dist[nearest];
		active.onNavigationInstructionUpdate(GuidanceHint.OnTrack, "");
		active.onNavigationInstructionUpdate(GuidanceHint.InfoRemainingDistance, Math.round(length - driven) + " m");
	}

	@Implementation
	protected int getRemainingDistance() {
		return tourId < 0 ? 0 : (int) Math.round(new Tour(tourId).getLength() - driven);
	}

	@Implementation
	protected int getDrivingDistance() {
		return (int) Math.round(driven);
	}

	@Implementation
	protected double getAverageSpeed() {
		return 0;
	}

	@Resetter
	public static void reset() {
		tourId = -1;
		reverse = false;
		active = null;
		driven = 0;
	}
}
