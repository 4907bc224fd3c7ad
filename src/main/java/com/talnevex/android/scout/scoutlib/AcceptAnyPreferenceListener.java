/*
 * Accepts every preference change as given: the listener always returns true and never looks at
 * the preference or the new value.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class AcceptAnyPreferenceListener implements Preference.OnPreferenceChangeListener
{
    final SettingsFragment2 preferences;

    AcceptAnyPreferenceListener(SettingsFragment2 preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        return true;
    }
}
