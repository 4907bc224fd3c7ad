/*
 * Dialog button handler that first clears the basemap prompt flag. When a micro map manager exists
 * and the basemap is not installed, it reads the processing size from the integer resources and
 * starts the map download only if checkFreeSpace accepts that size.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

/**
 * Starts the map download if the basemap is missing and there is enough space.
 */
class BasemapSizeClickListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    BasemapSizeClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The prompt flag is cleared on every click, even when no download is started.
        MainApplication.getInstance().setBasemapPrompt(false);
        if (MainApplication.getInstance().getMicroMapManager() != null && !MainApplication.getInstance().isBasemapInstalled(activity)) {
            int size = activity.getResources().getInteger(DimenResources.micromap_basemap_processing_size);
            if (MainApplication.getInstance().checkFreeSpace(activity, size))
                activity.startMapDownload();
        }
    }
}
