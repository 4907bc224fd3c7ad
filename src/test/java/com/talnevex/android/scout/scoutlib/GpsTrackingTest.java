/*
 * Sends fixes through the simulated GPS provider and checks what the tracking service, the map's
 * tacho fields and the distance label show. It also checks that the speed filter keeps the last
 * position when a jump is too fast. The first test then records while switching between map and
 * tacho after every fix, saves the recording, and checks the tour's point count and length. The
 * second test pairs a device in the shadow Bluetooth adapter, walks from the map menu through the
 * settings to the Bluetooth page, and picks that device as the GPS source.
 */
package com.talnevex.android.scout.scoutlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnevex.android.scout.core.Poi;
import com.talnevex.android.scout.core.Tour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A GPS fix reaches TrackingService, the tacho and the map. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest extends GpsTestSupport {

	@Test
	public void fixReachesServiceTachoAndMap() {
		// The hut lies 0.01 degree north of the first fix. That is about 1.11 km, the distance the
		// map shows below.
		Poi hut = new Poi(-1);
		hut.setTitle("Hut");
		hut.setLatLng(47.51, 11.2);
		hut.save();
		// The intent asks the map to show the saved waypoint together with its bearing, which is
		// what brings up the distance label checked below.
		startScout(new Intent(app(), MainActivity.class).setAction("com.talnevex.android.scout.takwak.ShowPoiOnMap")
				.putExtra("com.talnevex.android.scout.takwak.PoiID", hut.getId()).putExtra("com.talnevex.android.scout.takwak.PoiBearing", true));
		MapActivity map = map();
		// Switching the tacho on in the map menu provides the tachoFieldValueMap01 and
		// tachoFieldUnitMap01 views read after the fix.
		map.onOptionsItemSelected(new RoboMenuItem(R.id.tacho_checkable));

		// A speed of 2 m/s is shown as 2 × 3.6 = 7.2 km/h. The 5 m accuracy checked below is the
		// value fix() sets on every location.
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
		fix(47.51, 11.2, 2); // 1.1 km in ten seconds: the speed filter rejects the fix, the last position stays
		assertEquals(47.5, service.getLastLatitude(), 1e-9);

		// recorded from the tacho, the map and the tacho opened again between the fixes: each fix is recorded once
		main.onNavigationItemSelected(new RoboMenuItem(R.id.tacho));
		idle();
		((TachoFragment) fragment("TACHO_FRAGMENT")).rootView.findViewById(R.id.menuSplitBottom).performClick();
		// Each pass moves 0.0001 degree north, about 11.1 m. At ten seconds per fix that is about
		// 4 km/h, well under the filter's limit.
		for (int i = 1; i <= 5; i++) {
			fix(47.5 + i * 0.0001, 11.2, 2); // 11 m apart, under the speed filter's 50 km/h
			main.onNavigationItemSelected(new RoboMenuItem(R.id.karte));
			idle();
			main.onNavigationItemSelected(new RoboMenuItem(R.id.tacho));
			idle();
		}
		View tacho = ((TachoFragment) fragment("TACHO_FRAGMENT")).rootView;
		// Top then bottom opens the confirmation dialog. Its positive button saves the recording
		// as a tour and starts the tour info screen.
		tacho.findViewById(R.id.menuSplitTop).performClick();
		tacho.findViewById(R.id.menuSplitBottom).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The tourId extra holds the saved tour's id. -1 is only the fallback used when the extra
		// is missing.
		Tour tour = new Tour(shadowOf(main).getNextStartedActivity().getLongExtra("tourId", -1));
		// Five fixes give five points with four gaps between them.
		assertEquals(5, tour.getNumPoints());
		assertEquals(44, tour.getLength()); // 4 * 11.1 m
	}

	@Test
	public void bluetoothPickerListsPairedDevicesAndChoosesTheGps() {
		// The shadow adapter reports this single device as paired, so the picker below has exactly
		// one entry, with the name set here.
		BluetoothDevice mouse = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(mouse).setName("GPS Mouse");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(mouse));
		startScout(null);
		map().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		// The settings screen is started with startActivity. It is built from that intent, and
		// idle() lets the fragment transaction finish before flContent is queried.
		ContainerActivity settings = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		SettingsFragment2 list = (SettingsFragment2) settings.getSupportFragmentManager().findFragmentById(R.id.flContent);
		Preference gps = list.findPreference("settings_gps");
		// The click listener is called directly, not through a list row. The cast below shows that
		// it replaces the settings list in flContent with the Bluetooth page.
		gps.getOnPreferenceClickListener().onPreferenceClick(gps);
		idle();

		BluetoothSettingsFragment bluetooth = (BluetoothSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.flContent);
		bluetooth.getView().findViewById(R.id.bluetoothGpsDeviceSelect).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, picker.getListView().getCount());
		assertEquals("GPS Mouse", picker.getListView().getAdapter().getItem(0));
		// Choosing the entry stores the device name in the default shared preferences and shows it
		// on the page. It also hands the tracking service the very same BluetoothDevice object,
		// which assertSame checks by identity.
		shadowOf(picker.getListView()).performItemClick(0);
		idle();
		assertEquals("GPS Mouse", text(bluetooth.getView(), R.id.bluetoothGpsDevice));
		assertEquals("GPS Mouse", PreferenceManager.getDefaultSharedPreferences(settings).getString("settings_bluetooth_gps_device", null));
		assertSame(mouse, app().getTrackingService().bluetoothDevice);
	}
}
