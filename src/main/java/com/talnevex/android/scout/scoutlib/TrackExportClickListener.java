/*
 * Handles the OK button of the track export dialog: it looks up the track by id, makes sure the
 * typed name ends in .gpx and writes the track's GPX text into a file of that name in the
 * application's GPX directory. If that file already exists nothing is written; instead a second
 * dialog asks whether to overwrite, handing the file and track to SaveTrackGpxListener.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.talnevex.android.scout.wasp.WaspManager;
import com.peltevio.android.woodpecker.entities.Track;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class TrackExportClickListener implements DialogInterface.OnClickListener {
    final TrackListFragment host;
    final EditText nameInput;
    final long trackId;

    TrackExportClickListener(TrackListFragment host, EditText nameInput, long trackId) {
        this.host = host;
        this.nameInput = nameInput;
        this.trackId = trackId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameInput.getText().toString();

        // An unknown id returns null and the click does nothing.
        final Track track = WaspManager.getInstance().getTrackById(trackId);
        if (track != null) {
            // The suffix check ignores case: walk becomes walk.gpx, while Walk.GPX is kept as
            // typed.
            if (!newName.toLowerCase().endsWith(".gpx")) {
                newName = newName + ".gpx"; //$NON-NLS-1$
            }

            // The track is stored through updateTrack before its GPX text is read below.
            WaspManager.getInstance().updateTrack(track);

            String trackDirectory = MainApplication.getInstance().getGpxDirectory();
            File f = new File(trackDirectory);
            // mkdir creates only the last directory level; a SecurityException is logged and the
            // write below is still tried.
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            File file = new File(trackDirectory, newName);
            if (!file.exists() ) {
                try {
                    BufferedOutputStream os = new BufferedOutputStream(
                            new FileOutputStream(file));
                    String gpx = track.getTrackGPX();
                    if (gpx != null) {
                        // getBytes uses the platform default charset; a null GPX text still leaves
                        // an empty file behind.
                        byte[] buffer = gpx.getBytes();
                        os.write(buffer, 0, buffer.length);
                    }
                    os.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // file already present: prompt for overwrite
                AlertDialog.Builder dlg = new AlertDialog.Builder(host.getActivity());
                dlg.setTitle(host.getString(StringResources.map_track_export_title));
                dlg.setMessage(host.getString(StringResources.map_track_export_overwrite_text));
                dlg.setOnCancelListener(new DialogCancelListener(this));
                dlg.setPositiveButton(host.getString(StringResources.map_track_save_ok), new SaveTrackGpxListener(this, file, track));
                dlg.setNegativeButton(host.getString(StringResources.map_track_save_cancel), new EmptyDialogClickListener(this));
                AlertDialog w = dlg.create();
                w.show();
            }

        }
    }
}
