/*
 * Preference click handler that opens the map store inside MainActivity. When offline it opens
 * nothing. When no store country is known it opens MainTabsFragment under STORE_FRAGMENT;
 * otherwise it opens an ImageCache fragment with an empty argument bundle under
 * STORE_COUNTRY_FRAGMENT.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.preference.Preference;

/**
 * Opens the map store.
 *
 */
class StorePreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment2 owner;

    StorePreferenceClickListener(SettingsFragment2 owner) {

        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if(MainApplication.getInstance().isOffline(owner.getActivity())) {

            // Returns true so the click counts as handled even though nothing was opened.
            return true;
        }
        else {
            if (!((MainApplication) owner.getActivity().getApplication()).hasStoreCountry()) {
                owner.getActivity().getSupportFragmentManager().beginTransaction();
                MainTabsFragment mtf = new MainTabsFragment();
                // If the host activity is not a MainActivity, neither branch opens anything, yet
                // the click is still reported as handled.
                if (owner.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner.getActivity()).openFragment(mtf,
                            "STORE_FRAGMENT", StringResources.title_map_store, false, true, true);
                }
            } else {
                ImageCache ic = new ImageCache();
                Bundle b = new Bundle();
                ic.setArguments(b);
                if (owner.getActivity() instanceof MainActivity) {
                    ((MainActivity) owner.getActivity()).openFragment(ic,
                            "STORE_COUNTRY_FRAGMENT", StringResources.title_map_store_country, false, true, true);
                }
            }
            return true;
        }
    }
}
