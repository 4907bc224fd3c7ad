/*
 * Clears the MapActivity's chooseMapFlag whenever the dialog this listener is attached to gets
 * cancelled.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class MapChooserCancelListener implements DialogInterface.OnCancelListener {
	final MapActivity activity;

	MapChooserCancelListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.chooseMapFlag = false;
	}
}
