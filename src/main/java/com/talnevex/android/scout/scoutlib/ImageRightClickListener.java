/*
 * Moves the current station of the Bsfv singleton on to its next text, then redraws the owner's
 * image preview. Clicks are ignored while no station is current.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Station;

/**
 * Shows the next image of the current station.
 */
class ImageRightClickListener implements View.OnClickListener {
	final DialogController owner;

	ImageRightClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Station station = Bsfv.getInstance().getCurrentStation();
		if (station != null) {
			station.nextText();
			owner.updateImagePreview();
		}
	}
}
