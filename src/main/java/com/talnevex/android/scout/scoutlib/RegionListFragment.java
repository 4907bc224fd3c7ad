/*
 * Lists store map tile bundles that are not yet installed, chosen by the country id from the
 * arguments, by position when that id is "local", or by a voucher region group. Requests go to the
 * map manager with this fragment as listener. onSessionResponse filters the bundles into the
 * shared products list and posts a UI update. A VoucherFragment parent drives region loading on
 * resume and a one-time purchase success dialog. A progress bar runs from each request until the
 * list is shown or the fragment pauses.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.AlphabeticProductLoader;
import com.talnevex.android.scout.map.LocationalProductLoader;
import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.map.ProductGroup;
import com.talnevex.android.scout.map.ProductItem;
import com.talnevex.android.scout.map.SessionListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

// Region Management

public class RegionListFragment extends ListFragment implements SessionListener {
	public SmoothProgressBar progressBar;

	/**
	 * Country id from the arguments, or "" when missing; "local" selects position mode.
	 */
	private String regionId;

	/**
	 * Set on each resume after the first; lets resumeLoad skip one call while the fragment is
	 * hidden.
	 */
	private boolean skipNextResume = false;

	private boolean firstResume = true;

	/**
	 * Entries shown in the list; created on the first response and cleared, not replaced, on later
	 * ones.
	 */
	private ArrayList<TileBundleRequest> products = null;

	/**
	 * True once loadRegion ran; bundles are then labelled COUNTRY-name.
	 */
	private boolean regionMode = false;

	/**
	 * Voucher subtype of the loaded region group; 0 until loadRegion sets it.
	 */
	private int regionIndex = 0;

	private String voucherKey = null;

	private ProductGroup regionData = null;

	/**
	 * Set when the list is built from the position, so loadRegion also queries by position.
	 */
	private boolean locationalMode = false;

	private boolean voucherPurchase = false;

	/**
	 * Set by resumeLoad and cleared by stopLoading; the success dialog shows only while it is set.
	 */
	private boolean awaitingPurchase = false;

	/**
	 * Checks whether the country / maptype combination is in the country and
	 * maptypes filter list from currently valid string resources.
	 * 
	 * @param data Map catalog list entry to check.
	 * @return Whether resources include at least one array entry matching data.
	 */
	private boolean isSupportedBundle(MMTileBundle data) {
		Resources resources = getResources();

		String maptypes[] = resources
				.getStringArray(ArrayResourceIds.country_list_keys);
		
		String tileTypes[] = resources
				.getStringArray(ArrayResourceIds.country_list_types);
		
		boolean maptypeChecks = false;
		// The map type is matched against country_list_types first, and the country list is read
		// only if that matched. maptypes holds country_list_keys and is compared with the country,
		// so a listed type with an unlisted country gives false.
		for (String temp : tileTypes) {
			if (data.maptype.equals(temp)) {
				maptypeChecks = true;
				break;
			}
		}
		if (maptypeChecks) {
			boolean countryChecks = false;
			for (String temp : maptypes) {
				if (data.country.equals(temp)) {
					countryChecks = true;
					break;
				}
			}
			return countryChecks;
		} else {
			return false;
		}
	}

	/**
	 * Touches views, so it must run on the UI thread. It builds a fresh adapter from products each
	 * time before offering the success dialog.
	 */
	final void updateAdapter() {
		MapRegionAdapter thumbnailAdapter = new MapRegionAdapter(getActivity(), products);

		setListAdapter(thumbnailAdapter);

		progressBar.progressiveStop();
		progressBar.setVisibility(View.GONE);
		
		showPurchaseSuccess();
	}
	
	/**
	 * Shows only under a VoucherFragment parent whose data is ready while a purchase is awaited.
	 * Clearing that ready flag at the end limits the dialog to once per ready signal.
	 */
	private void showPurchaseSuccess() {
		Fragment parent = getParentFragment();

		if (parent == null) {
			return;
		}
		if (!(parent instanceof VoucherFragment)) {
			return;
		}
		final VoucherFragment voucherFragment = (VoucherFragment) parent;

		if (!voucherFragment.getDataReady()) {
			return;
		}
		if (!awaitingPurchase) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(StringResources.mapstore_region_mm_header));

		builder.setMessage(StringResources.mapstore_purchase_mm_success_text);

		// Allow leaving dialog by touching outside this dialog (cancelling)
		builder.setOnCancelListener(new PurchaseSuccessCancelListener(this));

		builder.setPositiveButton(getString(android.R.string.ok),
				new NoOpDialogClickListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
		
		voucherFragment.setDataReady(false);
	}

	/**
	 * Anchored to main_layout in the host activity, so the fragment must be attached.
	 */
	private void showSnackbar(String text, int time) {
		final Snackbar snackbar = Snackbar.make(getActivity().findViewById(
				ResourceIds2.main_layout), text, time);

		snackbar.show();
	}

	/**
	 * Returns once, early, when a later resume finds the fragment hidden. Otherwise it marks the
	 * store active, checks vouchers and awaits a purchase. It reloads only for a new voucher:
	 * subtype 0, the current regionIndex, a null key or the current key change nothing. For
	 * example, regionIndex 2 and parent subtype 2 load nothing.
	 */
	public void resumeLoad() {
		if ((!isVisible()) && (skipNextResume)) {
			skipNextResume = false;
			return;
		}
		
		MainApplication.getInstance().setStoreActive(true);

		MainApplication.getInstance().checkVouchers();

		awaitingPurchase = true;
		Fragment parent = getParentFragment();

		if (parent == null) {
			return;
		}
		if (!(parent instanceof VoucherFragment)) {
			return;
		}

		final VoucherFragment voucherFragment = (VoucherFragment) parent;
		int vType = voucherFragment.getVoucherSubtype();
		String vKey = voucherFragment.getVoucherKey();
		boolean valid = voucherFragment.getVoucherValid();
		
		if (vType == 0) {
			return;
		}
		
		if (vType == regionIndex) {
			return;
		}
		if (vKey == null) {
			return;
		}
		if (vKey.equals(voucherKey)) {
			return;
		}
		
		loadRegion(vType, vKey, valid);
	}

	/**
	 * Counterpart of resumeLoad, run from onPause.
	 */
	public void stopLoading() {
		awaitingPurchase = false;
		MainApplication.getInstance().setStoreActive(false);

		progressBar.progressiveStop();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Only the two loader types carry bundles. A null or other response, or no bundles at all,
	 * returns at once and leaves the list as it is. The voucher group is looked up only for
	 * position-based responses.
	 */
	@Override
	public void onSessionResponse(Object response) {
		MMTileBundle[] bundles = null;

		ProductGroup data = null;

		if (response == null) {
			bundles = null;
		} else if (response instanceof AlphabeticProductLoader) {
			AlphabeticProductLoader ap = (AlphabeticProductLoader) response;
			bundles = ap.getProducts();

			data = null;
		} else if (response instanceof LocationalProductLoader) {
			LocationalProductLoader ap2 = (LocationalProductLoader) response;
			bundles = ap2.getProducts();

			data = null;

			if (MainApplication.getInstance().getRegionCatalog() != null) {
				data = MainApplication.getInstance().getRegionCatalog().getVoucherProduct(regionIndex);
			}
		}

		if (bundles == null) {
			return;
		}

		if (bundles.length == 0) {
			return;
		}

		if (products != null) {
			products.clear();
		} else {
			products = new ArrayList<>();
		}

		// A bundle counts as installed when an installed bundle has the same name and its maptype
		// is not custom.
		MMTileBundle[] installed = MainApplication.getInstance().getMapManager()
				.getInstalledTileBundles();

		for (int c = 0; c < bundles.length; c++) {
			boolean found = false;

			if (installed != null) {
				for (int cc = 0; cc < installed.length; cc++) {
					if (installed[cc].name.equals(bundles[c].name)
							&& ((!installed[cc].maptype.equals("custom")))) {
						found = true;
					}
				}
			}

			if (!found) {
				TileBundleRequest request = new TileBundleRequest(this,
						bundles[c]);
				// Outside region mode the label is the bundle name. In region mode it is the
				// upper-cased country, a dash and the name, e.g. de and north give DE-north. When
				// a region group is known, the country must also be in it.
				if (!regionMode) {
					if (isSupportedBundle(bundles[c])) {
						request.label = request.bundle.name;
						products.add(request);

					}
				} else {

					if (data != null) {
						if (data.hasProduct(request.bundle.country)
								&& isSupportedBundle(bundles[c])) {
							request.label = request.bundle.country
									.toUpperCase()
									+ "-"
									+ request.bundle.name;
							products.add(request);

						}
					} else {
						if (request.bundle != null) {
							if (request.bundle.country != null) {
								if (isSupportedBundle(bundles[c])) {
									request.label = request.bundle.country
											.toUpperCase()
											+ "-"
											+ request.bundle.name;
									products.add(request);
								}

							}
						}
					}
				}
			}
		}

		// The list update goes through runOnUiThread, so the response may arrive on any thread.
		RegionUpdateRunnable helper = new RegionUpdateRunnable(
				this);
		getActivity().runOnUiThread(helper);
	}

	/**
	 * Outside position mode, sends one request per non-null country in the voucher group, and each
	 * one is answered separately. The bar runs only if at least one request went out. In position
	 * mode, the current position is queried again instead.
	 */
	public void loadRegion(int subtype, String voucherKey, boolean voucherPurchase) {
		regionMode = true;
		regionIndex = subtype;
		this.voucherKey = voucherKey;
		this.voucherPurchase = voucherPurchase;
		
		if (!locationalMode) {
			ProductGroup data = MainApplication.getInstance().getRegionCatalog().getVoucherProduct(regionIndex);

			if (data != null) {
				boolean productFound = false;
				for (int c = 0; c < data.getProductCount(); c++) {
					ProductItem country = data.getProduct(c);

					if (country != null) {
						MainApplication.getInstance().getMapManager()
								.getBundlesForCountry(country.productId,
										RegionListFragment.this);

						productFound = true;
					}
				}

				if (!productFound) {
					progressBar.progressiveStop();
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.progressiveStart();
				}
			}
		} else {
			double latitude = MainApplication.getInstance().getCurrentPosition().getLatitude();
			double longitude = MainApplication.getInstance().getCurrentPosition().getLongitude();

			progressBar.setVisibility(View.VISIBLE);
			progressBar.progressiveStart();
			MainApplication.getInstance().getMapManager()
					.getLocationalBundles(latitude, longitude,
							RegionListFragment.this);
		}
	}

	/**
	 * getArguments must be non-null here; a missing id becomes the empty string.
	 */
	@Override
	public void onCreate(Bundle savedlnstanceState) {
		super.onCreate(savedlnstanceState);

		regionId = getArguments().getString("com.talnevex.android.scout.RegionId", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View listView = inflater.inflate(LayoutIds.default_list, container,
				false);

		progressBar = (SmoothProgressBar) listView
				.findViewById(ResourceIds2.progressbar);

		// A country id loads its bundles directly, region mode loads the voucher group through the
		// tile manager, and "local" loads by position.
		if (!"local".equals(regionId)) {
			if (!regionMode) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.progressiveStart();

				MainApplication.getInstance().getMapManager()
						.getBundlesForCountry(regionId, RegionListFragment.this);
			} else {
				ProductGroup data = MainApplication.getInstance().getRegionCatalog().getVoucherProduct(regionIndex);

				if (data != null) {
					boolean productFound = false;
					for (int c = 0; c < data.getProductCount(); c++) {
						ProductItem country = data.getProduct(c);

						if (country != null) {
							MainApplication
									.getInstance()
									.getTileManager()
									.getBundlesForCountry(country.productId,
											RegionListFragment.this);

							productFound = true;
						}
					}
					if (productFound) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.progressiveStart();
					}
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.progressiveStart();
				}
			}

		} else {
			// Without a known position, the view returns with no request, locationalMode stays
			// false and the login hint is skipped.
			if (MainApplication.getInstance().getCurrentPosition() == null) {
				return listView;
			}
			locationalMode = true;

			double latitude = MainApplication.getInstance().getCurrentPosition().getLatitude();
			double longitude = MainApplication.getInstance().getCurrentPosition().getLongitude();

			progressBar.setVisibility(View.VISIBLE);
			progressBar.progressiveStart();
			MainApplication.getInstance().getMapManager()
					.getLocationalBundles(latitude, longitude,
							RegionListFragment.this);
		}

		// A missing or empty MMUsername parameter shows a short login hint.
		if ((Settings.getParameterString("MMUsername") == null) || (Settings.getParameterString("MMUsername").equals(""))) {
			showSnackbar(
					"Please login",
					Snackbar.LENGTH_SHORT);
		}

		return listView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empty ids are skipped; "local" is non-empty and still passed.
		if ((regionId != null) && (regionId.length() != 0)) {
			MainApplication.getInstance().getMapManager()
					.removeAlphabeticProductListener(regionId, this);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The bar keeps running until onPause stops it, once the info screen covers this one.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.progressiveStart();

		TileBundleRequest request = (TileBundleRequest) l
				.getItemAtPosition(position);

		Bundle data = new Bundle();
		Intent intent = new Intent(getActivity(), ContainerActivity.class);

		intent.setAction("STORE_REGION_INFO");
		intent.putExtra("com.talnevex.android.scout.ProductID", request.bundle.productID);
		intent.putExtra("com.talnevex.android.scout.VoucherKey", voucherKey);
		intent.putExtra("com.talnevex.android.scout.VoucherPurchase", voucherPurchase);
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();

		stopLoading();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume clears firstResume. Each later one sets skipNextResume, so
		// resumeLoad returns early if the fragment is then not visible.
		if (!firstResume) {
			skipNextResume = true;
		} else {
			firstResume = false;
		}

		resumeLoad();
	}

}
