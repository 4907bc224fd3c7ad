/*
 * Preference change listener that lets every new value be stored by always returning true, without
 * inspecting the preference or the value.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class AcceptAllPreferenceListener implements Preference.OnPreferenceChangeListener
{
    final SettingsFragment2 fragment;

    AcceptAllPreferenceListener(SettingsFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        return true;
    }
}
