/*
 * Cancel callback that sets MapActivity's saveTrackDialogFlag to false when its dialog is
 * cancelled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapCancelListener3 implements DialogInterface.OnCancelListener {

    MapCancelListener3( MapActivity _this ) {
        thisObj = _this;  
    }
    final MapActivity thisObj;
    
    @Override
    public void onCancel(DialogInterface arg0) {
  	  
        thisObj.saveTrackDialogFlag = false; 
    }		
}
