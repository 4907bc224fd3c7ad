/*
 * Media scanner callback that only logs the scanned path; the application reference is kept but
 * not read here.
 */
package com.talnevex.android.scout.scoutlib;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener implements
        MediaScannerConnection.OnScanCompletedListener {
    final MainApplication app;

    MediaScanListener(MainApplication ma) {
        app = ma;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("TAG", "Finished scanning " + path);
    }
}
