/*
 * Confirm handler that resets the app to its default map and refreshes the owning dialog's list of
 * installed regions. When a default map source exists, it stores that source as the displayed map,
 * turns off the custom-map setting and flags the map display as changed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class MapSettingsResetListener implements DialogInterface.OnClickListener {

    final ConfirmDialog owner;

    MapSettingsResetListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().resetToDefaultMap();
        owner.refreshInstalledRegions();

        // and update map settings display name
        if (MainApplication.getInstance().getDefaultMapSource() != null) {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(
                    "settings_map_display", MainApplication.getInstance().getDefaultMapSource());
            ed.putBoolean("settings_map_custom", false);
            MainApplication.getInstance().setMapDisplayChanged(true);
            ed.apply();
        }
    }
}
