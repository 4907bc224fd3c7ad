/*
 * Runnable that calls invalidate on the owner's glMapView each time it runs.
 */
package com.talnevex.android.scout.scoutlib;

class InvalidateViewRunnable implements Runnable {

    InvalidateViewRunnable( MapViewHolder2 _this ) {
        thisObj = _this;  
    }
    final MapViewHolder2 thisObj;
    
    @Override
    public void run() {
		thisObj.owner.glMapView.invalidate();
	}
    
}
