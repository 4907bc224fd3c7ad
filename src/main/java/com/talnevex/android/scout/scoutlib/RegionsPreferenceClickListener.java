/*
 * Preference click handler that opens the regions screen through the hosting MainActivity, and
 * declines the click when the fragment sits in another activity.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class RegionsPreferenceClickListener implements Preference.OnPreferenceClickListener {
        final SettingsFragment2 fragment;
        RegionsPreferenceClickListener(SettingsFragment2  fragment){
            this.fragment=fragment;
        }
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // show the regions fragment
            if (!(fragment.getActivity() instanceof MainActivity))
                return  false;

            MainActivity activity = (MainActivity)(fragment.getActivity());

            // Shows a ConfirmDialog under the tag REGIONS_FRAGMENT; the three trailing booleans
            // are passed to showFragment unchanged.
            activity.showFragment(new ConfirmDialog(),"REGIONS_FRAGMENT", StringResources.title_regions, false, true, false);
            return true;
        }
    }
