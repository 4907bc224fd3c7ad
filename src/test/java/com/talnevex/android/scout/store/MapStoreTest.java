/*
 * Checks the map store reached from the drawer. One fake catalogue entry for "DE" is put in
 * through the product-loader shadow, and the store's billing connection is pointed at an
 * in-process binder. The test follows the country list, the region list and the region info. It
 * shows that a purchase attempt there ends in the error toast and installs nothing. A second test
 * opens restore with no purchases and reads the error dialog. The catalogue is a static map on the
 * shadow, so emptyCatalogue clears it after each test.
 */
package com.talnevex.android.scout.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talnevex.android.scout.ScoutTestSupport;
import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.map.ShadowAlphabeticProductLoader;
import com.talnevex.android.scout.map.ShadowMapManager;
import com.talnevex.android.scout.scoutlib.ContainerActivity;
import com.talnevex.android.scout.scoutlib.ImageCache;
import com.talnevex.android.scout.scoutlib.RegionListFragment;
import com.talnevex.android.scout.scoutlib.ResourceIds2;
import com.talnevex.android.scout.scoutlib.StringResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map store from the drawer: countries, a country's regions, region info, purchase and restore. */
@RunWith(RobolectricTestRunner.class)
public class MapStoreTest extends ScoutTestSupport {

	@After
	public void emptyCatalogue() {
		ShadowAlphabeticProductLoader.reset(); // Robolectric does not run the stand-ins' @Resetter methods
	}

	@Test
	public void regionOfCountryShowsAndPurchaseStaysUnpaid() {
		ShadowMapManager.bundles.clear(); // no installed region (the stand-ins' @Resetter methods are not run between tests)
		MMTileBundle harz = new MMTileBundle();
		// 50L << 20 is 52,428,800 bytes, which the info screen shows as "50 Mb".
		harz.setData(7, "de.tk50.harz", 1, "Harz", "Nationalpark", "Goslar, Wernigerode", "", 50L << 20, 0, 0, 52, 11, 51, 10, 0, 0,
				"DE", "harz.png", "", 51.8, 10.6, "tk50", false);
		// The country code "DE" is the key under which the loader shadow hands this one region
		// out.
		ShadowAlphabeticProductLoader.catalog.put("DE", new MMTileBundle[] { harz });
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Answers the store's billing bind with an in-process binder, so the connection completes
		// without the store app.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"),
				new IInAppBillingService.Stub());
		ShadowChoreographer.setPaused(true); // frames only as the clock moves: the regions' progress bar would keep idle() at one instant
		startScout(null);
		main.onNavigationItemSelected(new RoboMenuItem(ResourceIds2.buymaps));
		idle();
		ImageCache countries = (ImageCache) fragment("STORE_COUNTRY_FRAGMENT");
		assertEquals(4, countries.getListView().getCount());
		// Clicks the first country without a row view; id 0 is passed as the row id.
		countries.getListView().performItemClick(null, 0, 0);
		idle();
		RegionListFragment regions = (RegionListFragment) fragment("STORE_REGION");
		assertEquals(1, regions.getListView().getCount());
		regions.getListView().performItemClick(null, 0, 0);
		// The region click starts a separate info activity, which is built here by hand.
		Intent info = shadowOf(main).getNextStartedActivity();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, info).setup().get();
		idle();
		assertEquals("Harz", ((TextView) container.findViewById(ResourceIds2.region_info_title)).getText().toString());
		assertEquals("50 Mb", ((TextView) container.findViewById(ResourceIds2.region_info_size)).getText().toString());
		container.findViewById(ResourceIds2.region_button_info_price).performClick();
		idle();
		assertEquals(app().getString(StringResources.toast_map_region_purchase_error), ShadowToast.getTextOfLatestToast());
		// Null means no tile bundle was installed by the failed purchase.
		assertNull(app().getMapManager().getInstalledTileBundles());
	}

	@Test
	public void restoreReportsNoPurchases() {
		startScout(null);
		// Restore with nothing bought reports its error through a dialog rather than a toast.
		main.onNavigationItemSelected(new RoboMenuItem(ResourceIds2.restoremaps));
		idle();
		Dialog report = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(StringResources.dialog_restore_map_purchase_error_text),
				((TextView) report.findViewById(android.R.id.message)).getText().toString());
	}
}
