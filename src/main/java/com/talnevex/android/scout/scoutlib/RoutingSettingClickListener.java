/*
 * View click handler that calls applySettings on its RoutingSettingActivity for whatever view it
 * is attached to.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class RoutingSettingClickListener implements View.OnClickListener {

    RoutingSettingClickListener( RoutingSettingActivity _this ) {
        thisObj = _this;  
    }
    final RoutingSettingActivity thisObj;
    
    @Override
    public void onClick(View v) {
  	  thisObj.applySettings();
    }
}
