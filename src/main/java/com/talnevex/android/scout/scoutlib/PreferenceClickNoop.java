/*
 * Swallows preference clicks without doing anything else.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;

class PreferenceClickNoop implements Preference.OnPreferenceClickListener
{
  final SettingsFragment2 owner;

  PreferenceClickNoop(SettingsFragment2 owner_)
  {
    owner = owner_;
  }

  /**
   * Returning true marks the click as handled.
   */
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    /* intentionally empty */
    return true;
  }
}
