/*
 * Click handler for a ConfirmDialog button that forwards the click to confirmCancelDownload,
 * ignoring which dialog and button fired.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    DialogConfirmListener( ConfirmDialog _this ) {
        thisObj = _this;  
    }
    final ConfirmDialog thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        thisObj.confirmCancelDownload();
    }
}
