/*
 * Advances the shared Bsfv instance to its next station, then asks the dialog controller to
 * refresh its state to match.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;

/**
 * Goes to the next station.
 */
class StationClickListener implements View.OnClickListener {
	final DialogController owner;

	StationClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Bsfv.getInstance().nextStation();
		owner.refreshState();
	}
}
