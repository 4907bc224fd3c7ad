/*
 * Click handler for a ConfirmDialog button that sets its downloadCancelled flag back to false,
 * whichever button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    DialogDismissListener( ConfirmDialog _this ) {
        thisObj = _this;  
    }
    final ConfirmDialog thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        thisObj.downloadCancelled = false;
    }
}
