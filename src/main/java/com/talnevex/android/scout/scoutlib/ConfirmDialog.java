/*
 * Lists installed map tile bundles as preferences and runs the download dialogs tied to them.
 * onCreate reads the fragment arguments to pick a preference XML and to choose between regular
 * regions and custom maps. It then fills the "regions_installed" category through
 * addInstalledBundles, which filters with isCountryListed and creates each entry with
 * addRegionPreference. The product id of a bundle offered for download is kept in pendingProductId
 * and survives recreation through onSaveInstanceState. onResume calls updateDownloadState, which
 * takes the application's map lock, and onPause releases it, so these calls come in pairs. The
 * options menu offers delete and cancel-download actions, and onPrepareOptionsMenu shows or hides
 * them based on the application's download state.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.a.b_2;
import com.talnevex.android.scout.core.Database;
import com.talnevex.android.scout.map.MMTileBundle;

import java.util.HashMap;

/**
 * Preference list of the installed map regions or custom maps.
 */
public class ConfirmDialog extends b_2 {
	/**
	 * Restores pendingProductId first. Every later step runs only when arguments exist: load the
	 * XML chosen by "type", read customMapsMode, fill the installed category, then read
	 * downloadActive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		loadMaptypeShortNames();
		if (savedInstanceState == null) {
			pendingProductId = null;
		} else {
			// Same key that onSaveInstanceState writes, so a download offer still pending survives
			// recreation of the fragment.
			pendingProductId = savedInstanceState.getString("tileBundleId");
		}
		Bundle args = getArguments();

		if (args != null) {

			// Runs only when custom maps exist, and before getInstalledTileBundles is read below.
			if (MainApplication.getInstance().hasCustomMaps()) {
				Database.updateMainDbWithCustomTileMaps();

			}

			// Load the preferences from an XML resource
			String type = args.getString("type", "");
			// Any unknown or missing type falls back to the topo XML, the same as "topo".
			switch (type) {
			case "topo":
				addPreferencesFromResource(R.xml.settings_regions_topo);
				break;
			case "freeride":
				addPreferencesFromResource(R.xml.settings_regions_freeride);
				break;
			case "supertrail":
				addPreferencesFromResource(R.xml.settings_regions_supertrail);
				break;
			case "kompass":
				addPreferencesFromResource(R.xml.settings_regions_kompass);
				break;
			default:
				addPreferencesFromResource(R.xml.settings_regions_topo);
				break;
			}

			// Read after the XML is loaded, because findPreference can only retitle the
			// "regions_installed" category once that category exists.
			customMapsMode = args.getBoolean(
					"com.talnevex.android.scout.CustomMaps", false);
			if (customMapsMode) {
				customMapsMode = true;
				findPreference("regions_installed")
						.setTitle(StringResources.activity_custom_maps_titel);
			}

			// There are two empty cases: a null array, and bundles that all fail the filters. Both
			// add a non-selectable placeholder whose title depends on customMapsMode.
			MMTileBundle[] installed_bundles = MainApplication.getInstance().getMapManager()
					.getInstalledTileBundles();
			PreferenceCategory category = (PreferenceCategory) findPreference("regions_installed");
			if (installed_bundles == null) {
				Preference emptyPlaceholder = new Preference(getActivity());
				if (!customMapsMode) {
					emptyPlaceholder
							.setTitle(getString(StringResources.no_regions_installed));
				} else {
					emptyPlaceholder
							.setTitle(getString(StringResources.no_custom_maps_installed));
				}
				emptyPlaceholder.setSelectable(false);
				category.addPreference(emptyPlaceholder);
			} else {
				// Counts only the preferences actually added, so it can be 0 when bundles exist,
				// for example when every bundle has another map type.
				int addedRegions = addInstalledBundles(installed_bundles,
						category);

				if (addedRegions == 0) {
					Preference emptyPlaceholder = new Preference(getActivity());
					if (customMapsMode) {
						emptyPlaceholder
								.setTitle(getString(StringResources.no_custom_maps_installed));
					} else {
						emptyPlaceholder
								.setTitle(getString(StringResources.no_regions_installed));
					}
					emptyPlaceholder.setSelectable(false);
					category.addPreference(emptyPlaceholder);
				}
			}

			// Read once here and consumed by updateDownloadState, which may open the
			// cancel-download dialog on resume.
			downloadActive = args.getBoolean("com.talnevex.android.scout.DownloadActive", false);
			MainApplication.getInstance().regionListCreated();
		}
	}

	/**
	 * In regular mode a bundle is listed only if its maptype is not "custom", matches the Region
	 * or Region2 argument, and passes isCountryListed. Online bundles get action 1 with the
	 * purchased summary, and offline bundles get action 2 with the installed summary. In custom
	 * mode only offline "custom" bundles are listed, with action 2. The size is divided before
	 * concatenation, so 157286400 bytes reads "150 Mb". Returns the number of preferences added.
	 */
	private int addInstalledBundles(MMTileBundle[] installed_bundles,
			PreferenceCategory category) {
		int addedRegions = 0;
		// Assumes arguments are set. onCreate only calls this inside its args check.
		String region = getArguments().getString("Region", "");
		String region2 = getArguments().getString("Region2", "");
		for (MMTileBundle bundle : installed_bundles) {
			if (!customMapsMode) {
				if (!"custom".equals(bundle.maptype)) {
					if ((region.equals(bundle.maptype))
							|| (region2.equals(bundle.maptype))) {
						if (!bundle.isOffline) {
							if (isCountryListed(bundle)) {
								String installedTitle = getString(StringResources.region_purchased_and_available_online)
										+ ". "
										+ bundle.size
										/ (1024 * 1024)
										+ " Mb";
								addRegionPreference(category, bundle.name,
										installedTitle, bundle.productID,
										1,
										bundle);
								addedRegions++;
							}
						} else {
							if (isCountryListed(bundle)) {
								String installed_title = getString(StringResources.region_installed)
										+ ". " + bundle.size / (1024 * 1024)
										+ " Mb";
								addRegionPreference(category, bundle.name,
										installed_title, bundle.productID,
										2,
										bundle);
								addedRegions++;
							}
						}

						// The match is checked even for bundles that isCountryListed rejected, so
						// selectedBundle can point to a bundle that is not shown.
						if ((pendingProductId != null)
								&& pendingProductId.equals(bundle.productID)) {
							selectedBundle = bundle;
						}
					}
				}
			} else {
				if ("custom".equals(bundle.maptype) && bundle.isOffline) {
					String installed_title = getString(StringResources.region_installed)
							+ ". " + bundle.size / (1024 * 1024)
							+ " Mb";
					addRegionPreference(category, bundle.name,
							installed_title, bundle.productID,
							2, bundle);
					addedRegions++;
				}
			}
		}
		return addedRegions;
	}

	/**
	 * Pairs the two resource arrays by index. If their lengths differ, nothing is added and the
	 * map stays empty.
	 */
	private void loadMaptypeShortNames() {
		maptypeShortNames = new HashMap<String, String>();
		String[] keys = getResources().getStringArray(
				ArrayResourceIds.maptype_short_name_key);
		String[] names = getResources().getStringArray(
				ArrayResourceIds.maptype_short_name);

		if (keys.length == names.length) {
			for (int i = 0; i < keys.length; i++) {
				maptypeShortNames.put(keys[i], names[i]);
			}
		}

	}

	/**
	 * True only when the bundle's maptype is in country_list_types and its country is in
	 * country_list_keys. The two arrays are searched separately, not as pairs. A listed maptype
	 * with an unlisted country returns false. The resources are read again on every call.
	 */
	private boolean isCountryListed(MMTileBundle bundle) {

		boolean validTileBundle = true;

		Resources res = getResources();
		String[] validCountryKeys = res
				.getStringArray(ArrayResourceIds.country_list_keys);
		String[] validCountryTypes = res
				.getStringArray(ArrayResourceIds.country_list_types);

		boolean matchMapType = false;

		for (String maptype_key : validCountryTypes) {
			if (bundle.maptype.equals(maptype_key)) {
				matchMapType = true;
				break;
			}
		}
		if (matchMapType) {
			boolean matchCountryID = false;
			for (String country_key : validCountryKeys) {
				if (bundle.country.equals(country_key)) {
					matchCountryID = true;
					break;
				}
			}
			validTileBundle = matchCountryID;
		} else {
			validTileBundle = false;
		}
		return validTileBundle;
	}

	/**
	 * Regular mode inflates the topo menu. Custom mode inflates the custom menu unless the app
	 * mode is 2, in which case no items are added here.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (!customMapsMode) {
			inflater.inflate(LayoutIds2.topo_maps, menu);
		} else if (MainApplication.getInstance().getAppMode() != 2) {
			inflater.inflate(LayoutIds2.custom_maps, menu);
		}

	}

	boolean downloadCancelled = false;

	/**
	 * downloadCancelled is set before the dialog is shown, so it is already true while the user
	 * has not yet answered. Yes, No and back-cancel each go to their own listener, and each
	 * listener gets this fragment.
	 */
	void confirmCancelDownload() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(StringResources.dialog_cancel_download_header));
		alert.setMessage(getString(StringResources.dialog_cancel_download_text));
		alert.setCancelable(true);
		alert.setPositiveButton(StringResources.yes,
				new CancelDownloadListener(this));
		alert.setNegativeButton(StringResources.no,
				new DialogDismissListener(this));
		alert.setOnCancelListener(new DownloadDialogCancelListener(this));
		downloadCancelled = true;
		alert.show();
	}

	/**
	 * Every branch falls through to the base class result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The topo delete item only opens a confirmation dialog; the deletion itself is up to
		// MapSettingsResetListener.
		if (item.getItemId() == ResourceIds2.topo_maps_delete_menu) {
			final String title = getString(StringResources.dialog_maps_delete_title);
			String text = getString(StringResources.dialog_maps_delete_text);
			final String positiveButtonText = getString(android.R.string.ok);
			String negativeButtonText = getString(android.R.string.cancel);
			final AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());
			alert.setTitle(title);
			alert.setMessage(text);
			alert.setPositiveButton(positiveButtonText,
					new MapSettingsResetListener(this));
			alert.setNegativeButton(negativeButtonText,
					new EmptyDialogClickListener2(this));

			alert.create().show();
		} else if (item.getItemId() == ResourceIds2.action_settings) {

			Intent intent = new Intent(getActivity(),
					ContainerActivity.class);
			intent.setAction("SETTINGS_FRAGMENT");
			startActivity(intent);

		} else if (item.getItemId() == ResourceIds2.topo_maps_cancel_download) {
			confirmCancelDownload();
		} else if (item.getItemId() == ResourceIds2.custom_maps_delete_menu) {
			if (MainApplication.getInstance().getMapManager() != null) {
				MainApplication.getInstance().getMapManager().deleteAllCustomMaps();
				MainApplication.getInstance().setMapSource(MainApplication.getInstance().getDefaultMapSource());
				refreshInstalledRegions();
				// kill selected map display
				if (MainApplication.getInstance().getPreviousMapDisplay() != null) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("settings_map_display",
							MainApplication.getInstance().getPreviousMapDisplay());
					edit.putBoolean("settings_map_custom", false);
					MainApplication.getInstance().setMapDisplayChanged(true);
					MainApplication.getInstance().setCustomTileBundleId(-1L);
					edit.apply();

				}
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A null id is stored when nothing is pending, and onCreate reads it back as null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("tileBundleId", pendingProductId);
	}

	/** Product id of the bundle last offered for download. */
	String pendingProductId = null;
	/**
	 * Set by addInstalledBundles when a bundle's product id equals pendingProductId in regular
	 * mode.
	 */
	MMTileBundle selectedBundle = null;

	/**
	 * Does nothing when downloads are blocked. Otherwise the first matching case decides: no
	 * mounted storage shows a notice; the current download id equal to this bundle's id asks
	 * whether to cancel it; any other id above 0 reports that another bundle is downloading; an
	 * application-level active download shows the same notice. Only when none of these apply and
	 * checkFreeSpace passes does it go on to confirmDownload. The result is true whichever branch
	 * runs.
	 */
	private boolean checkDownloadAllowed(MMTileBundle bundle) {
		if (!(MainApplication.getInstance().isDownloadBlocked(getActivity()))) {
			if (MainApplication.getInstance().isStorageMounted()) {
				if (MainApplication.getInstance().getMapManager().getMapDownloadTileBundleID() == bundle.bundle_id) {
					String title = getString(StringResources.dialog_region_download_map_title);
					String text = getString(StringResources.dialog_region_download_map_this_bundle_downloading);
					String yes = getString(android.R.string.yes);
					String no = getString(android.R.string.no);
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(title);
					alert.setMessage(text);
					alert.setPositiveButton(yes,
							new CancelTileDownloadListener(this, bundle));
					alert.setNegativeButton(no, new CancelDialogListener2(this));
					AlertDialog ad = alert.create();
					ad.show();
				} else if (MainApplication.getInstance().getMapManager()
						.getMapDownloadTileBundleID() > 0L) {
					// another bundle is being downloaded
					String title = getString(StringResources.dialog_region_download_map_title);
					String text = getString(StringResources.dialog_region_download_map_bundle_downloading);
					String ok = getString(android.R.string.ok);
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle(title);
					alert.setMessage(text);
					alert.setPositiveButton(ok, new CancelDialogListener(this));
					alert.create().show();

				}

				else {
					if (!MainApplication.getInstance().isDownloadActive()) {
						if (MainApplication.getInstance().checkFreeSpace(getActivity(), bundle.size)) {
							confirmDownload(bundle);
						}
					} else {
						String title = getString(StringResources.dialog_region_download_map_title);
						String text = getString(StringResources.dialog_region_download_map_bundle_downloading);
						String ok = getString(android.R.string.ok);
						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						alert.setTitle(title);
						alert.setMessage(text);
						alert.setPositiveButton(ok,
								new NoOpDialogClickListener3(this));
						alert.create().show();

					}
				}
			} else {
				String title = getString(StringResources.dialog_region_download_map_title);
				String text = getString(StringResources.dialog_region_download_no_sdcard_mounted);
				String ok = getString(android.R.string.ok);
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle(title);
				alert.setMessage(text);
				alert.setPositiveButton(ok, new CloseDialogListener(this));
				alert.create().show();
			}

			return true;
		}

		return true;

	}

	/**
	 * Static entry point that forwards to the private checkDownloadAllowed.
	 */
	static boolean requestDownload(ConfirmDialog dialog, MMTileBundle bundle) {
		return dialog.checkDownloadAllowed(bundle);
	}

	boolean downloadActive = false;
	/**
	 * Switches addInstalledBundles, the placeholder titles and both menu callbacks between regular
	 * regions and custom maps.
	 */
	boolean customMapsMode = false;

	/**
	 * The size is shown in whole megabytes through an int cast, so 52428800 bytes becomes 50. The
	 * message uses <br/> tags, which Html.fromHtml renders. Without Wi-Fi, both the message and
	 * the positive label are replaced. DownloadConfirmListener receives the connected flag so it
	 * can tell which dialog was answered.
	 */
	private void confirmDownload(MMTileBundle item) {
		int approxSizeMb = 0;
		if (item != null) {
			approxSizeMb = (int) ((item.size) / (1024 * 1024));
		}

		String title = getString(StringResources.dialog_region_download_map_title);
		String text = getString(StringResources.dialog_region_download_map)
				+ " <br/>" + item.name + " ?<br/> "
				+ getString(StringResources.dialog_region_file_size)
				+ String.valueOf(approxSizeMb) + " Mb.";

		String yes = getString(StringResources.dialog_region_download);
		String no = getString(android.R.string.cancel);

		WifiManager manager = (WifiManager) getActivity()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		boolean connected = MainApplication.getInstance().isWifiConnected();
		if (connected == false) {
			text = getString(StringResources.dialog_map_download_no_wifi_text);
			text += " "
					+ getString(StringResources.dialog_map_download_enable_wifi_text);
			yes = getString(android.R.string.ok);
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);
		alert.setMessage(Html.fromHtml(text));
		alert.setPositiveButton(yes, new DownloadConfirmListener(this,
				connected, item));
		alert.setNegativeButton(no, new ClearTrackDialogListener(this));
		AlertDialog ad = alert.create();

		// Recorded before show, so onSaveInstanceState can keep the offer if the fragment is
		// recreated while the dialog is open.
		pendingProductId = item.productID;

		ad.show();
	}

	/**
	 * The preference key is the bundle's product id. The action passed to MapTypeClickListener is
	 * 1 for online bundles and 2 for installed ones, as addInstalledBundles passes it. The widget
	 * layout is added only when the application asks for it.
	 */
	private void addRegionPreference(final PreferenceCategory category,
			String region, String summary, String key, int action,
			MMTileBundle bundle) {
		MapTypePreference preference = new MapTypePreference(this,
				getActivity(), bundle);
		preference.setTitle(region);
		preference.setSummary(summary);
		preference.setKey(key);
		if (MainApplication.getInstance().showMapListWidget()) {
			preference.setWidgetLayoutResource(LayoutIds.map_list_item);
		}
		preference.setOnPreferenceClickListener(new MapTypeClickListener(this,
				bundle, action));
		category.addPreference(preference);
	}

	public void updateDownloadState() {

		// Equivalent to "not visible and a refresh is pending". Only that case clears
		// pendingRefresh and returns. A visible fragment, or one with no refresh pending, goes on.
		if (!((this.isVisible()) || (!pendingRefresh))) {
			pendingRefresh = false;
			return;
		}

		MainApplication.getInstance().setCurrentActivity(getActivity());
		// The lock taken here is released by releaseMapLock in onPause.
		MainApplication.getInstance().setMapLock(true);

		MainApplication.getInstance().refreshDownloadProgress();

		// downloadActive is cleared only after the cancel dialog is shown. If the application
		// reports no active download, the flag stays set for the next call.
		if (downloadActive) {
			if (MainApplication.getInstance().isDownloadActive()) {
				confirmCancelDownload();
				downloadActive = false;
			}
		}

		// A download notification with no download running causes notification 3128 to be
		// cancelled and the installed list to be rebuilt.
		if (MainApplication.getInstance().getMapManager().hasDownloadNotification()
				&& !MainApplication.getInstance().getMapManager().getMapDownloadActive()) {
			((NotificationManager) getActivity().getSystemService(
					Context.NOTIFICATION_SERVICE))
					.cancel(3128);
			refreshInstalledRegions();
		}

		MainApplication.getInstance().showDownloadStatus(getActivity());

	}

	/**
	 * The first resume after creation leaves pendingRefresh false. Each later resume sets it
	 * before updateDownloadState checks it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			pendingRefresh = true;
		}

		updateDownloadState();
	}

	public void releaseMapLock() {
		MainApplication.getInstance().setMapLock(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseMapLock();
	}

	/**
	 * Custom mode leaves the menu unchanged. In regular mode, an active download hides delete and
	 * shows cancel. Otherwise cancel is hidden, and delete is visible only when custom maps exist.
	 * The null checks allow menus that lack these items.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (!customMapsMode) {
			if (!(MainApplication.getInstance().isDownloadActive())) {
				if (!MainApplication.getInstance().hasCustomMaps()) {
					MenuItem del = menu.findItem(ResourceIds2.topo_maps_delete_menu);
					if (del != null) {
						del.setVisible(false);
					}
				} else {
					MenuItem del = menu.findItem(ResourceIds2.topo_maps_delete_menu);
					if (del != null) {
						del.setVisible(true);
					}
				}

				MenuItem item = menu.findItem(ResourceIds2.topo_maps_cancel_download);
				if (item != null) {
					item.setVisible(false);
				}
			} else {
				MenuItem item = menu.findItem(ResourceIds2.topo_maps_delete_menu);
				if (item != null) {
					item.setVisible(false);
				}

				item = menu.findItem(ResourceIds2.topo_maps_cancel_download);
				if (item != null) {
					item.setVisible(true);
				}
			}
		}
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// The view from the base call is ignored; this fragment's own list layout becomes its root
		// view.
		rootView = inflater.inflate(LayoutIds.default_list, container, false);
		return rootView;

	}

	/**
	 * Requires the "regions_installed" category, which exists only after onCreate loaded an XML
	 * from its arguments. It clears the category and filters again. Unlike onCreate, a null array
	 * always gets the regions placeholder, and a zero count gets a placeholder only in custom
	 * mode.
	 */
	protected void refreshInstalledRegions() {
		MMTileBundle[] installed_tilebundles = MainApplication.getInstance().getMapManager()
				.getInstalledTileBundles();
		PreferenceCategory category = (PreferenceCategory) findPreference("regions_installed");
		category.removeAll();
		if (installed_tilebundles == null) {
			Preference emptyPlaceholder = new Preference(getActivity());
			emptyPlaceholder
					.setTitle(getString(StringResources.no_regions_installed));
			emptyPlaceholder.setSelectable(false);
			category.addPreference(emptyPlaceholder);
		} else {
			int addedRegions = addInstalledBundles(installed_tilebundles,
					category);

			if ((customMapsMode) && (addedRegions == 0)) {
				Preference emptyPlaceholder = new Preference(getActivity());
				emptyPlaceholder
						.setTitle(getString(StringResources.no_custom_maps_installed));
				emptyPlaceholder.setSelectable(false);
				category.addPreference(emptyPlaceholder);
			}
		}
	}

	private boolean pendingRefresh = false;
	/**
	 * Distinguishes the first onResume from later ones, which set pendingRefresh.
	 */
	private boolean firstResume = true;

	private HashMap<String, String> maptypeShortNames;

	/**
	 * The positive button goes to TileBundleClickListener and the negative button to
	 * RegionDownloadListener. A neutral legend button is added only for "tk25freeride" and
	 * "tk25supertrail" bundles. The message is always the online-map text.
	 */
	final void showRegionActions(MMTileBundle bundle) {
		String title = getString(StringResources.dialog_region_action_title);
		String text;
		String ok = getString(StringResources.dialog_region_show_map_button);
		String no = getString(StringResources.dialog_region_download_map_button);

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);

		text = getString(StringResources.dialog_region_action_text_online_map);

		alert.setMessage(text);
		alert.setPositiveButton(ok, new TileBundleClickListener(this, bundle));
		if ("tk25freeride".equals(bundle.maptype)) {
			alert.setNeutralButton(
					StringResources.dialog_freeride_legend_button,
					new DialogConfirmListener(this));
		} else if ("tk25supertrail".equals(bundle.maptype)) {
			alert.setNeutralButton(
					StringResources.dialog_supertrail_legend_button,
					new InvokeOwnerClickListener(this));
		}
		alert.setNegativeButton(no,
				new RegionDownloadListener(this, bundle));

		AlertDialog ad = alert.create();

		ad.show();
	}

	/**
	 * Non-custom map types are mapped to a one-letter display code saved through setMapDisplay, so
	 * "kom50" becomes "K". Any other maptype leaves the display preferences unchanged. Custom
	 * bundles carry their bundle id instead. Fragment navigation happens only when the host is
	 * MainActivity.
	 */
	final void openRegionOnMap(MMTileBundle bundle) {

		Intent intent = null;
		if (!MainApplication.getInstance().useMapActivity()) {
			if (!MainApplication.getInstance().useMapActivity()) {
				intent = new Intent(getActivity(), MainActivity.class);
			} else {
				intent = new Intent(getActivity(), MapActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(getActivity(), MapActivity.class);
		}

		intent.setAction("com.talnevex.android.scout.takwak.CenterMapToPosition");

		intent.putExtra("com.talnevex.android.scout.Longitude", bundle.previewlng);
		intent.putExtra("com.talnevex.android.scout.Latitude", bundle.previewlat);

		Bundle fragmentBundle = new Bundle();
		if (!"custom".equals(bundle.maptype)) {
			if ("tk50".equals(bundle.maptype)) {
				setMapDisplay("T");
			} else if ("kom50".equals(bundle.maptype)) {
				setMapDisplay("K");
			} else if ("tk25freeride".equals(bundle.maptype)) {
				setMapDisplay("F");
			} else if ("tk25supertrail".equals(bundle.maptype)) {
				setMapDisplay("S");
			}
		} else {
			intent.putExtra("com.talnevex.android.scout.TileBundleID", bundle.bundle_id);
			fragmentBundle.putLong("com.talnevex.android.scout.TileBundleID",
					bundle.bundle_id);
		}

		if (getActivity() instanceof MainActivity) {
			MapActivity mapFragment = (MapActivity) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							"MAP_FRAGMENT");
			MainActivity host = (MainActivity) getActivity();
			// A new map fragment gets the action and coordinates as arguments. An existing one is
			// shown and then centered directly, with bundle id 0L for non-custom maps and the
			// bundle's own id for custom maps.
			if (mapFragment == null) {
				mapFragment = new MapActivity();
				fragmentBundle.putString("Action",
						"com.talnevex.android.scout.takwak.CenterMapToPosition");
				fragmentBundle.putDouble("com.talnevex.android.scout.Longitude",
						bundle.previewlng);
				fragmentBundle.putDouble("com.talnevex.android.scout.Latitude",
						bundle.previewlat);
				mapFragment.setArguments(fragmentBundle);
				host.showFragment(mapFragment, "MAP_FRAGMENT",
						StringResources.title_map, false, true, false);
			} else {
				host.showFragment(mapFragment, "MAP_FRAGMENT",
						StringResources.title_map, false, true, false);
				if (!"custom".equals(bundle.maptype)) {
					mapFragment.centerMap(bundle.previewlng, bundle.previewlat, 0L);
				} else {
					mapFragment.centerMap(bundle.previewlng, bundle.previewlat, bundle.bundle_id);
				}
			}
			// Keeps the navigation drawer's checked item in step with the fragment now shown.
			host.getNavigationView().setCheckedItem(ResourceIds2.karte);
		}

	}

	/**
	 * Writes the display code and clears the custom-map flag in one editor. It also marks the
	 * display as changed and resets the custom tile bundle id to -1. apply writes asynchronously.
	 */
	private void setMapDisplay(String mapDisplay) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("settings_map_display", mapDisplay);
		MainApplication.getInstance().setMapDisplayChanged(true);
		edit.putBoolean("settings_map_custom", false);
		MainApplication.getInstance().setCustomTileBundleId(-1L);
		edit.apply();
	}

	/**
	 * Shows the legend layout, inflated with no parent, in a dialog with a single close button.
	 * showSupertrailLegend repeats this with its own title, layout and button text.
	 */
	final void showFreerideLegend() {
		AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setPositiveButton(
				StringResources.dialog_freeride_legend_close,
				new EmptyDialogClickListener3(this));
		alertDialogBuilder
				.setTitle(StringResources.dialog_freeride_legend_header);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		alertDialogBuilder.setView(inflater.inflate(
				LayoutIds.dialog_freeride_legend, null));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	final void showSupertrailLegend() {
		AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setPositiveButton(
				StringResources.dialog_supertrail_legend_close,
				new EmptyDialogClickListener3(this));
		alertDialogBuilder
				.setTitle(StringResources.dialog_supertrail_legend_header);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		alertDialogBuilder.setView(inflater.inflate(
				LayoutIds.dialog_supertrail_legend, null));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

}
