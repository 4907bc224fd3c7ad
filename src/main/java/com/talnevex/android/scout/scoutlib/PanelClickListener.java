/*
 * Click listener that forwards any click on the panel to the controller's launchCapture.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

class PanelClickListener implements View.OnClickListener {

	final DialogController owner;

	PanelClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.launchCapture();
	}
}
