/*
 * Change listener for a SettingsFragment2 preference that accepts every new value; returning true
 * lets the preference store it.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

/**
 * Listen to change in preferences
 * 
 */
class PreferenceChangeAcceptor implements Preference.OnPreferenceChangeListener {
   final SettingsFragment2 host;

   PreferenceChangeAcceptor(SettingsFragment2 host) {
      this.host = host;
   }

   public boolean onPreferenceChange(Preference preference, Object newValue) {
      return true;
   }
}
