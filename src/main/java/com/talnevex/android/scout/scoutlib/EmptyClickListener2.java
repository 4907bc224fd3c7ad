/*
 * Click handler with an empty body, so pressing its button only triggers the dialog's normal
 * dismissal.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class EmptyClickListener2 implements DialogInterface.OnClickListener {

    EmptyClickListener2( ExternalStoragePreferenceListener _this ) {
        thisObj = _this;  
    }
    final ExternalStoragePreferenceListener thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
  
    }
}
