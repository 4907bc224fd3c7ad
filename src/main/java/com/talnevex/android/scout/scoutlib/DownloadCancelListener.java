/*
 * Dialog button handler that, when pressed, asks the host of the given map type listener to show
 * the supertrail legend.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
        final MapTypeClickListener holder;
        DownloadCancelListener(MapTypeClickListener holder){
            this.holder=holder;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The host is reached through the holder's field, so it must be set before the button
            // is pressed.
            holder.host.showSupertrailLegend();
        }
    }
