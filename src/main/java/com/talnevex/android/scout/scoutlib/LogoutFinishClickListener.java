/*
 * Dialog button handler that shuts down the application singleton and then finishes MainActivity,
 * in that order, for any button.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class LogoutFinishClickListener implements DialogInterface.OnClickListener {

    LogoutFinishClickListener( MainActivity _this ) {
        thisObj = _this;  
    }
    final MainActivity thisObj;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApplication.getInstance().shutdown();
        thisObj.finish();

    }
}
