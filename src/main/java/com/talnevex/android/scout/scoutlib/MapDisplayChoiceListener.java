/*
 * Handles a pick from the map activity's map choice dialog. A valid item index stores that display
 * name as the map display setting, turns the custom map setting off and drops any active tour. In
 * every case the dialog closes and chooseMapFlag is cleared.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class MapDisplayChoiceListener implements DialogInterface.OnClickListener {
    final MapActivity mapActivity;
    final CharSequence[] displayNames;

    MapDisplayChoiceListener(MapActivity mapActivity, CharSequence[] displayNames) {
        this.mapActivity = mapActivity;
        this.displayNames = displayNames;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mapActivity.getActivity());
        SharedPreferences.Editor ed = sp.edit();
        // Out-of-range values skip the settings change; for example, with three names, which = 2
        // stores displayNames[2], while which = 3 or -1 only closes the dialog.
        if (which >=0 && which < displayNames.length) {
        ed.putString("settings_map_display", displayNames[which].toString());

        ed.putBoolean("settings_map_custom", false);
        ed.apply();
        // A tour is unloaded only when the active id is positive; the id is then set to -1 either
        // way.
        boolean bResetTour = (MainApplication.getInstance().getActiveTourId() <= 0);
        if (bResetTour == false)
        	MainApplication.getInstance().unloadTour();
        MainApplication.getInstance().setActiveTourId(-1);
        }
        if (mapActivity.mapChoiceDialog != null)
            mapActivity.mapChoiceDialog.dismiss();
        mapActivity.chooseMapFlag = false;
    }

   }
