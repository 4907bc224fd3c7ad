/*
 * Dialog handler that writes a track's GPX text to a given file, replacing any existing file.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

import com.peltevio.android.woodpecker.entities.Track;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveTrackGpxListener implements DialogInterface.OnClickListener {
    final TrackExportClickListener owner;
    final File file;
    final Track track;

    SaveTrackGpxListener(TrackExportClickListener owner, File file, Track track) {
        this.owner = owner;
        this.file = file;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The file is deleted first, and FileOutputStream then creates it afresh. If
            // getTrackGPX returns null, the result is an empty file.
            file.delete();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            String gpx = track.getTrackGPX();
            if (gpx != null) {
                bos.write(gpx.getBytes(), 0, gpx.getBytes().length);
            }

            bos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
