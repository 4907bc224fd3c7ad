/*
 * Accepts every settings change without doing anything else.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceChangeNoop implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment2 owner;

  PreferenceChangeNoop(SettingsFragment2 owner_)
  {
    owner = owner_;
  }

  /**
   * Returning true lets the preference keep the new value.
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    /* intentionally empty */
    return true;
  }
}
