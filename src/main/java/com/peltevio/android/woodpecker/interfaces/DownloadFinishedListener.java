/*
 * Callbacks that report the end of a download, as success or with an error text.
 */
package com.peltevio.android.woodpecker.interfaces;

import android.content.Context;

public interface DownloadFinishedListener {

    public void onDownloadFinishedSuccessfully(Context context);
    public void onDownloadFinishedWithError(Context context, String error);
}
