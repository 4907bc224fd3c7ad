/*
 * Checks how Scout handles a voucher it is asked to view, either as a local file or as an HTTP
 * URL. Both tests go through view(), which starts MainActivity with an ACTION_VIEW intent of type
 * application/mmvoucher, runs the main looper and returns the fragment tagged VOUCHER_FRAGMENT.
 * Each test then asserts the voucher error toast and the fragment's state. The URL case serves the
 * same JSON from an in-process HttpServer and polls until a toast appears.
 */
package com.talnevex.android.scout.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.scoutlib.RegionListFragment;
import com.talnevex.android.scout.scoutlib.StringResources;
import com.talnevex.android.scout.scoutlib.VoucherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A voucher file or URL viewed with Scout is read and its key checked; the store stand-in accepts no key. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends ScoutTestSupport {

	/**
	 * One voucher entry in a JSON list. The file test writes it to disk and the URL test serves
	 * it, so both paths get identical content.
	 */
	static final String VOUCHER = "{\"Type\":\"MMVoucher\",\"Version\":1,\"VoucherList\":[{\"Voucher\":\"ABCD-EFGH-IJKL-MNOP\"}]}";

	private VoucherFragment view(Uri voucher) {
		// frames only as the clock moves: the regions' endless progress bar would keep idle() at one instant
		ShadowChoreographer.setPaused(true);
		// The explicit class makes Scout's own MainActivity receive the intent instead of a
		// resolved handler; only the data URI differs between the tests.
		startScout(new Intent(Intent.ACTION_VIEW).setDataAndType(voucher, "application/mmvoucher").setClass(app(),
				com.talnevex.android.scout.scoutlib.MainActivity.class));
		idle();
		return (VoucherFragment) fragment("VOUCHER_FRAGMENT");
	}

	@Test
	public void voucherFileIsRefused() throws Exception {
		File file = new File(app().getFilesDir(), "harz.mmv");
		try (FileWriter w = new FileWriter(file)) {
			w.write(VOUCHER);
		}
		VoucherFragment voucher = view(Uri.fromFile(file));
		assertEquals(app().getString(StringResources.voucher_error), ShadowToast.getTextOfLatestToast());
		assertFalse(voucher.getVoucherValid());
		// After the refusal the screen still holds the all-regions tab as a RegionListFragment.
		assertTrue(voucher.getChildFragmentManager().findFragmentByTag("tabAllRegions") instanceof RegionListFragment);
	}

	@Test
	public void voucherUrlIsFetchedAndRefused() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/harz.mmv", exchange -> {
			byte[] body = VOUCHER.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			VoucherFragment voucher = view(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/harz.mmv"));
			// The server answers on its own thread, so a single idle() may come too early. The
			// loop polls up to 50 times, 100 ms apart, for at most about 5 seconds, and idles the
			// looper each round so posted results run. It stops as soon as a toast exists.
			for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(100);
				idle();
			}
			assertEquals(app().getString(StringResources.voucher_error), ShadowToast.getTextOfLatestToast());
			// The download was read even though the key was refused.
			assertTrue(voucher.getDataReady());
		} finally {
			// Stopping with delay 0 in finally frees the port at once, even when an assertion
			// fails.
			server.stop(0);
		}
	}
}
