/*
 * Dialog button handler that ignores which button was pressed. It asks the host of the wrapped
 * MapTypeClickListener to open that listener's tileBundle on the map.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final MapTypeClickListener clickListener;

    DeleteConfirmListener2(MapTypeClickListener mapTypeClickListener) {
        this.clickListener = mapTypeClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        this.clickListener.host.openRegionOnMap(this.clickListener.tileBundle);
    }
}
