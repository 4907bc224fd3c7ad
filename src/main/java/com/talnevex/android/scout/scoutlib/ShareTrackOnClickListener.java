/*
 * Shares the current tour: writes its GPX text to a file in the public tmp directory of external
 * storage and offers it through a send chooser, with the tour name as subject and the quoted name
 * as body.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.talnevex.android.scout.logging.ErrorLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ShareTrackOnClickListener implements View.OnClickListener
{
    final TourInfoFragment trackList;

    ShareTrackOnClickListener(TourInfoFragment trackList)
    {
        this.trackList = trackList;
    }

    @Override
    public void onClick(View view) {
        String subject = trackList.tour.getName();
        String body = "GPS Track \"" + trackList.tour.getName() + "\"";
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        String trackData = trackList.tour.encodeGpx();
        try
        {
            // mkdir creates only the last directory level, so it relies on the public storage root
            // already existing.
            File tmpDir = Environment.getExternalStoragePublicDirectory("tmp");
            if (!tmpDir.exists())
                tmpDir.mkdir();

            // Uri.encode turns the tour name into a single file name: "My Tour" becomes
            // My%20Tour.gpx and a slash becomes %2F.
            File outputFile = new File(tmpDir, Uri.encode(trackList.tour.getName() + ".gpx"));
            outputFile.delete();
            OutputStream fout = new BufferedOutputStream(new FileOutputStream(outputFile));

            // getBytes encodes the GPX text with the platform default charset.
            fout.write(trackData.getBytes());
            fout.flush();
            fout.close();
            mailIntent.setType("application/gpx+xml");
            mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));

            trackList.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
        }
        catch (IOException e)
        {
            // On a write failure only an error is logged and no chooser opens.
            ErrorLogger.log("error create temp file");
        }
    }
}
