/*
 * Dialog button handler that sets MainApplication's alertShowing flag back to false, whichever
 * button was pressed.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ResetFlagClickListener implements DialogInterface.OnClickListener {

    ResetFlagClickListener( MainApplication _this ) {
        thisObj = _this;  
    }
    final MainApplication thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        thisObj.alertShowing = false;   
    }
    
}
