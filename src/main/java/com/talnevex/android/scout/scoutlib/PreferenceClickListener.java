/*
 * Preference click callback that returns true, marking every click as handled without taking any
 * action of its own.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    PreferenceClickListener( SettingsFragment2 _this ) {
        thisObj = _this;  
    }
    final SettingsFragment2 thisObj;
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
