package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talnevex.android.scout.core.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** S3: a GPS fix reaches TrackingService, the tacho and the map. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest extends GpsTestSupport {

	@Test
	public void fixReachesServiceTachoAndMap() {
		Poi hut = new Poi(-1);
		hut.setTitle("Hut");
		hut.setLatLng(47.51, 11.2);
		hut.save();
		startScout(new Intent(app(), MainActivity.class).setAction("com.talnevex.android.scout.takwak.ShowPoiOnMap")
				.putExtra("com.talnevex.android.scout.takwak.PoiID", hut.getId()).putExtra("com.talnevex.android.scout.takwak.PoiBearing", true));
		MapActivity map = map();
		map.onOptionsItemSelected(new RoboMenuItem(R.id.tacho_checkable));

		fix(47.5, 11.2, 2);

		TrackingService service = app().getTrackingService();
		assertTrue(service.hasFix());
		assertEquals(47.5, service.getLastLatitude(), 1e-9);
		assertEquals(5, service.getAccuracy(), 1e-6);
		assertEquals("7.2", text(map.rootView, R.id.tachoFieldValueMap01));
		assertEquals("km/h", text(map.rootView, R.id.tachoFieldUnitMap01));
		View distance = map.rootView.findViewById(R.id.wp_distancetext);
		assertEquals(View.VISIBLE, distance.getVisibility());
		assertEquals("1.11 km", text(map.rootView, R.id.wp_distancetext));
	}
}
