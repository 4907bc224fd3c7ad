/*
 * Handles a dialog click that closes the hosting fragment's activity and starts MainActivity with
 * an EXIT extra set to true. If the flag given at construction is set, it first sends
 * MapDownloadService a cancel-download action.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.talnevex.android.scout.map.MapDownloadService;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final AppFragment owner;
    /**
     * Fixed at construction; it decides whether the download cancel is sent before the activity is
     * finished.
     */
    final boolean cancelDownload;

    ExitDialogListener(final AppFragment owner, final boolean cancelDownload) {
        this.owner = owner;
        this.cancelDownload = cancelDownload;
    }

    @Override
    public void onClick(final DialogInterface di, final int i) {

        if (this.cancelDownload) {
            Intent intent = new Intent(this.owner.fragment.getActivity(), MapDownloadService.class);
            intent.setAction("com.talnevex.android.scout.CancelDownload");
            this.owner.fragment.getActivity().startService(intent);
        }
        this.owner.fragment.getActivity().finish();
        // The new intent is built on the application context. CLEAR_TOP means an existing
        // MainActivity in the task receives it, with the activities above it removed. The EXIT
        // extra is left for MainActivity to read.
        Intent intent = new Intent(this.owner.fragment.getActivity().getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        this.owner.fragment.startActivity(intent);
    }
}
