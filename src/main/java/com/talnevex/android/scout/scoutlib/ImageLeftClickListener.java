/*
 * Steps the current station of the Bsfv singleton back to its previous text, then redraws the
 * owner's image preview. With no current station a click does nothing.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Station;

/**
 * Shows the previous image of the current station.
 */
class ImageLeftClickListener implements View.OnClickListener {
	final DialogController owner;

	ImageLeftClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Station station = Bsfv.getInstance().getCurrentStation();
		if (station != null) {
			station.previousText();
			owner.updateImagePreview();
		}
	}
}
