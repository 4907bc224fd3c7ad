package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    DialogDismissListener( RegionsFragment _this ) {
        thisObj = _this;  
    }
    final RegionsFragment thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        thisObj.downloadCancelled = false;
    }
}
