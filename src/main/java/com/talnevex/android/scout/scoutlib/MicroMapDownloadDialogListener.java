/*
 * Dialog button handler for a selected micro map. Without network it opens the system Wi-Fi
 * settings. With network it checks free space for the map's download size and, if there is enough,
 * starts MapDownloadService with a start-download action, a micro-map flag and the map's unique
 * id.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MapCatalogItem;
import com.talnevex.android.scout.map.MapDownloadService;

/**
 * Starts Wifi settings, if necessary, or download
 * of the selected micro map.
 *
 */
class MicroMapDownloadDialogListener implements DialogInterface.OnClickListener {

    final MicroMapTreeActivity activity;

    final boolean hasNetwork;

    final MapCatalogItem microMap;

    MicroMapDownloadDialogListener(MicroMapTreeActivity activity, boolean hasNetwork, MapCatalogItem microMap) {

        this.activity = activity;
        this.hasNetwork = hasNetwork;
        this.microMap = microMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The clicked button index is ignored, so every button wired to this listener takes the
        // same path.
        if(!hasNetwork)
			activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
		else {
            // When the space check fails, nothing is started here.
            if(MainApplication.getInstance().checkFreeSpace(activity, microMap.getDownloadSize()) ){
			Intent intent = new Intent(activity, MapDownloadService.class);
			intent.setAction("com.talnevex.android.scout.StartDownload");
			intent.putExtra("com.talnevex.android.scout.MicroMap", true);
			intent.putExtra("com.talnevex.android.scout.MicroMapID", microMap.getUniqueId());
			activity.startService(intent);
			}
		}
    }
}
