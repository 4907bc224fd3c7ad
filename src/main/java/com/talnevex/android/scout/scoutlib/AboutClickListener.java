/*
 * Preference click handler that opens the about screen. It sets the activity title, replaces the
 * flContent container with a new AboutFragment and adds the change to the back stack, so Back
 * returns to the previous screen; returning true marks the click as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class AboutClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment2 owner;

    AboutClickListener(final SettingsFragment2 owner_){
        owner = owner_;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentManager fm = owner.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction(); 
        owner.getActivity().setTitle(StringResources.about);
        ft.replace(ResourceIds2.flContent, new AboutFragment()); 
        ft.addToBackStack(null);
        ft.commit(); 
        return true; 
    }
}
