/*
 * Preference change listener that always returns true, so every new value is stored; the held
 * fragment is not read here.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class AcceptAllChangeListener implements Preference.OnPreferenceChangeListener {
   final SettingsFragment2 fragment;

   AcceptAllChangeListener(SettingsFragment2 fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
      return true;
   }
}
