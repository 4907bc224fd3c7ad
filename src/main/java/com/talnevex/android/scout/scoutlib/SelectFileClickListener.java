/*
 * Imports the GPX file picked from the import dialog's list and reloads the track list.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class SelectFileClickListener implements DialogInterface.OnClickListener {
    final TrackListFragment host;
    final String folderPath;
    final String[] fileNames;

    SelectFileClickListener(TrackListFragment host, String folderPath, String[] fileNames) {
        this.host = host;
        this.folderPath = folderPath;
        this.fileNames = fileNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes fileNames, the same array passed to setItems, so it names the tapped file;
        // the list reloads whatever the import returns.
        host.importTrackFile(folderPath, fileNames[which]);
        host.loadTrackList();
    }
}
