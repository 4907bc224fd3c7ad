/*
 * Dialog cancel callback that sets the owning MainApplication's dialogShowing flag to false
 * whenever the user cancels the dialog.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class AppCancelListener implements DialogInterface.OnCancelListener {

    AppCancelListener( MainApplication _this ) {
        thisObj = _this;  
    }
    final MainApplication thisObj;
    
    @Override
    public void onCancel(DialogInterface arg0) {
  	  
          thisObj.dialogShowing = false; 
    }	
}
