/*
 * Handles a click on a map list preference for one tile bundle, with the action fixed at
 * construction. Action 1 opens the region action menu. Action 2 opens the region on the map,
 * except that the tk25freeride and tk25supertrail map types first get a dialog offering either the
 * map or that type's legend. A null tile bundle or any other action does nothing, and every click
 * is reported as handled.
 */
package com.talnevex.android.scout.scoutlib;

import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.talnevex.android.scout.map.MMTileBundle;

class MapTypeClickListener implements Preference.OnPreferenceClickListener {
    final ConfirmDialog host;
    final MMTileBundle tileBundle;
    final int action;

    MapTypeClickListener(ConfirmDialog host, MMTileBundle tileBundle, int action) {
        this.host = host;
        this.tileBundle = tileBundle;
        this.action = action;
    }

    public boolean onPreferenceClick(Preference preferenceClicked) {
        if (tileBundle != null) {
            if (action == 2) {
                String productId = tileBundle.maptype;
                // The two special types differ only in the negative button label and in the
                // listener classes wired to the two buttons.
                if ("tk25freeride".equals(productId) == true) {
                    new AlertDialog.Builder(host.getActivity()).setTitle(StringResources.dialog_region_action_title)
                            .setMessage(StringResources.dialog_region_action_text_offline_map)
                            .setPositiveButton(StringResources.dialog_region_show_map_button, new DeleteConfirmListener2(this))
                            .setNegativeButton(StringResources.dialog_freeride_legend_button, new LegendDialogListener(this)).create().show();
                    
                } else
                if ("tk25supertrail".equals(productId) == true) {
                    new AlertDialog.Builder(host.getActivity()).setTitle(StringResources.dialog_region_action_title)
                    .setMessage(StringResources.dialog_region_action_text_offline_map)
                    .setPositiveButton(StringResources.dialog_region_show_map_button, new ConfirmActionOnClickListener(this))
                    .setNegativeButton(StringResources.dialog_supertrail_legend_button, new DownloadCancelListener(this))
                    .create().show();
                } else {
                    host.openRegionOnMap(tileBundle);
                }
            } else
            if (action == 1) {
                host.showRegionActions(tileBundle);
            }
        }

        return true;
    }

   }
