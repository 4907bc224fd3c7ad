/*
 * Drives the Tour Explorer exchange from the settings screen. The connectivity service is created
 * and bound by hand, and the display preference is clicked. The test checks that the screen shows
 * the app's exchange code and that the state becomes 1. It then finds the service start carrying
 * that code and runs onStartCommand itself. A local UDP socket keeps announcing a peer on the
 * loopback port until the exchange gives up. Afterwards the state must be 0 again, with no
 * connection and the Tour Explorer screen still resumed.
 */
package com.talnevex.android.scout.tourexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.widget.TextView;

import com.a.a.a.b_2;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.MainApplication;
import com.talnevex.android.scout.scoutlib.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Tour Explorer screen from the settings; the exchange waits for a peer's UDP datagram, then fails to connect. */
@RunWith(RobolectricTestRunner.class)
public class TourExplorerTest {

	@Test
	public void codeShownAndFailedExchangeResetsState() throws Exception {
		MainApplication app = MainApplication.getInstance();
		Intent bind = new Intent(app, TourExplorerConnectivityService.class);
		TourExplorerConnectivityService service = Robolectric.buildService(TourExplorerConnectivityService.class, bind).create().get();
		// Makes any bind with this intent receive the service's own binder, so the screen talks to
		// the instance built above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, TourExplorerConnectivityService.class), service.onBind(bind));
		// The action "SETTINGS_FRAGMENT" tells the container which screen to host.
		ContainerActivity settings = Robolectric.buildActivity(ContainerActivity.class, new Intent("SETTINGS_FRAGMENT")).setup().get();
		b_2 screen = (b_2) settings.getSupportFragmentManager().findFragmentById(R.id.flContent);
		Preference display = screen.findPreference("settings_tour_explorer_display");
		display.getOnPreferenceClickListener().onPreferenceClick(display);
		ShadowLooper.idleMainLooper();

		TextView code = (TextView) settings.findViewById(R.id.text_view_code);
		assertEquals(app.getExchangeCode(), code.getText().toString());
		assertEquals(1, app.getExchangeState());
		Intent start = shadowOf(app).getNextStartedService();
		// Other services may have been started first, so this skips ahead to the start that
		// carries the exchange code.
		while (!start.hasExtra("com.talnevex.android.scout.TourExplorerCode"))
			start = shadowOf(app).getNextStartedService();
		assertEquals(TourExplorerConnectivityService.class.getName(), start.getComponent().getClassName());
		// The code travels as an int, so the shown code string must parse to the same number.
		assertEquals(Integer.parseInt(app.getExchangeCode()), start.getIntExtra("com.talnevex.android.scout.TourExplorerCode", -1));
		// Robolectric only records the start, so the command is delivered by hand.
		service.onStartCommand(start, 0, 1);

		// Still 1 right after the start: the service waits for a peer before anything else.
		assertEquals(1, app.getExchangeState());
		// a peer announces itself on the machine's own interface, until the service listening there answers it
		DatagramSocket peer = new DatagramSocket();
		// Up to 100 one-byte datagrams 50 ms apart, about 5 s, stopping as soon as the state falls
		// back to 0.
		for (int i = 0; i < 100 && app.getExchangeState() != 0; i++) {
			peer.send(new DatagramPacket(new byte[] { 1 }, 1, InetAddress.getLoopbackAddress(), 45555));
			Thread.sleep(50);
		}
		peer.close();
		ShadowLooper.idleMainLooper();
		assertEquals(0, app.getExchangeState());
		assertFalse(service.isConnected());
		// The failed exchange resets state but leaves the user on the Tour Explorer screen.
		assertTrue(settings.getSupportFragmentManager().findFragmentByTag("TOUR_EXPLORER_FRAGMENT").isResumed());
	}
}
