/*
 * Preference click listener that only returns true, reporting every click as handled so the
 * preference's default click handling does not run.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class AlwaysTruePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final RoutingParameterSettingsActivity activity;

    AlwaysTruePreferenceClickListener(RoutingParameterSettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

   }
