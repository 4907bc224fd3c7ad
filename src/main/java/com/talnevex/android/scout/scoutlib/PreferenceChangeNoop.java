package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceChangeNoop implements Preference.OnPreferenceChangeListener
{
  final SettingsFragment owner;

  PreferenceChangeNoop(SettingsFragment owner_)
  {
    owner = owner_;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    /* intentionally empty */
    return true;
  }
}
