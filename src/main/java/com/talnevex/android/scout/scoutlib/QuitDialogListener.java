/*
 * Handles the quit dialog's button in one of two ways, chosen by a flag fixed at construction.
 * Without the flag, the app shuts down: MainActivity finishes, prepareForExit runs, five
 * background services are stopped and the process ends. With the flag, only the map download is
 * cancelled and the application object is marked as download-canceled, while the app keeps
 * running.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.billing.MMPurchaseService;
import com.talnevex.android.scout.map.MapDownloadService;
import com.talnevex.android.scout.scoutlib.group.GroupService;
import com.talnevex.android.scout.tourexplorer.TourExplorerConnectivityService;

class QuitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final boolean cancelDownload;

    QuitDialogListener(final MainActivity activity, final boolean cancelDownload) {
        this.activity = activity;
        this.cancelDownload = cancelDownload;
    }

    @Override
    public void onClick(final DialogInterface di, final int i) {
        // Services are stopped before System.exit(0), because nothing after that call runs.
        if (!this.cancelDownload) {
            this.activity.finish();
            MainApplication.getInstance().prepareForExit();
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), TrackingService.class));
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), TourExplorerConnectivityService.class));
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), GroupService.class));
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), MapDownloadService.class));
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), MMPurchaseService.class));
            System.exit(0);
        } else {
            // startService only delivers the cancel action, so the canceled flag below is set
            // before the service has acted on it.
            Intent intent = new Intent(this.activity, MapDownloadService.class);
            intent.setAction("com.talnevex.android.scout.CancelDownload");
            this.activity.startService(intent);
            MainApplication.getInstance().setDownloadCanceled(true);
        }
    }
}
