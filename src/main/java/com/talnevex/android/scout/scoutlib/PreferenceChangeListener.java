/*
 * Preference change callback that returns true for every change, so each new value is accepted and
 * the preference is updated.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    PreferenceChangeListener( SettingsFragment2 _this ) {
        thisObj = _this;  
    }
    final SettingsFragment2 thisObj;
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
  	      return true;
    }
}
