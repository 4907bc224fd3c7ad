/*
 * Copies a file to a temporary path in the background, then on the UI thread moves it onto a
 * target path and notifies the main activity. doInBackground takes the source, target and temp
 * paths in that order and stores the last two in fields that onPostExecute reads later. After a
 * successful copy, onPostExecute resets the database for the target path and renames the copy onto
 * it. It then passes the application's routing tour to the current MainActivity.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;
import android.util.Log;

import com.talnevex.android.scout.core.Database;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class FileCopyTask
        extends AsyncTask<String, String, Boolean> {
    final MainApplication application;

    FileCopyTask(MainApplication application) {
        super();
        this.application = application;
    }

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    String targetPath;
    String tempPath;


    protected Boolean doInBackground(String... params) {
        try {
            // The application's data directory is created even though the copy is written to
            // params[2].
            File localDirectory = new File(this.application.dataDirectoryPath);
            if (!localDirectory.exists()) {
                localDirectory.mkdirs();
            }

            File source = new File(params[0]);

            // params needs at least three entries; fewer throws, and the catch turns that into a
            // false result.
            this.tempPath = params[2];
            this.targetPath = params[1];
            File localFile2 = new File(this.tempPath);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(localFile2));
            BufferedInputStream source_buffer = new BufferedInputStream(new FileInputStream(source));

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            while (true) {
                int i = source_buffer.read(buffer);
                if (i == -1) {
                    break;
                }
                out.write(buffer, 0, i);
            }

            source_buffer.close();
            out.close();
            return true;
        } catch (Exception e) {
            Log.e("MainApplication", String.valueOf(e.getMessage()));
        }
        return false;
    }

    protected void onPostExecute(Boolean localBoolean) {
        // A failed copy stops here, leaving the target file and database as they were.
        if (localBoolean == null || !localBoolean.booleanValue()) {
            return;
        }
        Database.resetDB(2, this.targetPath);
        File target = new File(this.tempPath);
        target.exists();
        File source = new File(this.targetPath);

        boolean targetOutdated = false;

        // An existing target is deleted only if it is smaller than the copy: 500 bytes against 800
        // copied deletes it, while 800 against 500 keeps it.
        if (source.exists()) {
            long size1 = source.length();
            long size2 = target.length();

            targetOutdated = size1 < size2;
        }

        if (targetOutdated) {
            source.delete();
        }

        try {
            // The routing-tour callback runs whether or not the rename succeeded.
            target.renameTo(source);
            if (this.application.currentActivity != null) {
                // currentActivity must be a MainActivity whenever it is non-null, or the cast
                // throws and the catch swallows it.
                MainActivity mainActivity = (MainActivity) this.application.currentActivity;
                mainActivity.onRoutingTourSet(this.application.routingTour);
            }
        } catch (Exception localError2) {
        }
    }

    protected void onPreExecute() {
    }
}
