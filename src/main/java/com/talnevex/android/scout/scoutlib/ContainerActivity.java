/*
 * Hosts a single fragment in the flContent container, chosen by the launching intent's action,
 * with the navigation drawer hidden and the toolbar's up arrow enabled. onCreate builds the
 * fragment, copies the intent extras it needs into its arguments, and sets the title from the same
 * action. Back and up either pop the fragment back stack or finish the activity. The region-info
 * fragment is added under a tag so that onActivityResult can forward results to it.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ContainerActivity extends AppCompatActivity {
	/**
	 * Kept so that back and up navigation can recompute the title from the launching action.
	 */
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main_layout);
		Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		NavigationView navigationView = (NavigationView) findViewById(ResourceIds2.nav_view);
		navigationView.setVisibility(View.GONE);
		

		intent = getIntent();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle args;

		// A switch on a null String throws NullPointerException, so the intent must carry an
		// action. An action not listed here adds no fragment but still sets a title.
		switch (intent.getAction()) {
		case "TOUR_INFO_FRAGMENT":
			TourInfoFragment tourInfoFragment = new TourInfoFragment();
			args = new Bundle();
			// A missing extra defaults to 0, so the fragment then receives id 0.
			args.putLong("tourId", intent.getLongExtra("tourId",0));
			tourInfoFragment.setArguments(args);
			ft.replace(ResourceIds2.flContent, tourInfoFragment);
			ft.commit();
			break;
		case "POI_INFO_FRAGMENT":
			WaypointInfoFragment waypointInfoFragment = new WaypointInfoFragment();
			args = new Bundle();
			args.putInt("mode", intent.getIntExtra("mode", 0));
			args.putLong("poiId", intent.getLongExtra("poiId", 0));
			waypointInfoFragment.setArguments(args);
			ft.replace(ResourceIds2.flContent, waypointInfoFragment);
			ft.commit();
			break;
		case "SETTINGS_FRAGMENT":
			SettingsFragment2 settingsFragment = new SettingsFragment2();
			ft.replace(ResourceIds2.flContent, settingsFragment);
			ft.commit();
			break;
		case "STORE_REGION_INFO":
			MapStoreRegionInfoFragment mapRegionInfoFragment = new MapStoreRegionInfoFragment();
			args = new Bundle();
			args.putString("com.talnevex.android.scout.ProductID", intent.getStringExtra("com.talnevex.android.scout.ProductID"));
			args.putString("com.talnevex.android.scout.VoucherKey", intent.getStringExtra("com.talnevex.android.scout.VoucherKey"));
			args.putBoolean("com.talnevex.android.scout.VoucherPurchase", intent.getBooleanExtra("com.talnevex.android.scout.VoucherPurchase", false));
			mapRegionInfoFragment.setArguments(args);
			// This tag is what onActivityResult looks up when forwarding results.
			ft.replace(ResourceIds2.flContent, mapRegionInfoFragment, "STORE_REGION_INFO");
			ft.commit();
			break;
		}

		setTitle(getFragmentTitleRes(intent.getAction()));
	}

	/**
	 * Maps an action to a string resource id, and any unknown action falls back to the map title.
	 * Several actions share a title: STORE_COUNTRY_FRAGMENT, STORE_FRAGMENT and STORE_REGION all
	 * give title_map_store.
	 */
	private int getFragmentTitleRes(String action) {
		switch (action) {
		case "STORE_COUNTRY_FRAGMENT":
			return StringResources.title_map_store;
		case "MAP_FRAGMENT":
			return StringResources.title_map;
		case "CUSTOM_FRAGMENT":
			return StringResources.settings_custom_maps;
		case "REG_FRAGMENT":
			return StringResources.settings_my_regions_topo;
		case "TACHO_FRAGMENT":
			return StringResources.title_tacho;
		case "TOUR_FRAGMENT":
			return StringResources.title_tours;
		case "POI_FRAGMENT":
			return StringResources.title_waypoints;
		case "ABOUT_FRAGMENT":
			return StringResources.about;
		case "BLUETOOTH_FRAGMENT":
			return StringResources.title_settings_bluetooth;
		case "TOUR_EXPLORER_FRAGMENT":
			return StringResources.title_settings_tourexplorer;
		case "LOGIN_FRAGMENT":
			return StringResources.title_settings_login;
		case "GRAPH_FRAGMENT":
			return StringResources.title_height;
		case "STORE_FRAGMENT":
			return StringResources.title_map_store;
		case "STORE_REGION":
			return StringResources.title_map_store;
		case "STORE_REGION_INFO":
			return StringResources.title_region_info;
		case "SETTINGS_FRAGMENT":
			return StringResources.btnSettings;
		case "TOUR_INFO_FRAGMENT":
			return StringResources.title_tour_info;
		case "POI_INFO_FRAGMENT":
			return StringResources.title_waypoint_info;
		default:
			return StringResources.title_map;
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// With an empty back stack the activity finishes. Otherwise the top entry is popped and
		// the title is reset, always from the launching action rather than from the fragment now
		// showing.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			finish();
		} else {
			super.onBackPressed();
			setTitle(getFragmentTitleRes(intent.getAction()));
		}
		return super.onSupportNavigateUp();
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			finish();
		} else {
			super.onBackPressed();
			setTitle(getFragmentTitleRes(intent.getAction()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// findFragmentByTag gives null when that fragment is absent, so results are forwarded only
		// while it is present; the base call runs in every case.
		MapStoreRegionInfoFragment f = (MapStoreRegionInfoFragment) getSupportFragmentManager().findFragmentByTag("STORE_REGION_INFO");
		if(f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
