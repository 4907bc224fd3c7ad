/*
 * Preference click handler that does nothing but report the click as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class NoOpPreferenceClickListener implements Preference.OnPreferenceClickListener{
        final SettingsFragment2 fragment;
        NoOpPreferenceClickListener(SettingsFragment2 fragment){
            this.fragment=fragment;
        }
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning true marks the click as consumed, so the framework skips its default click
            // handling.
            return true;
        }
    }
