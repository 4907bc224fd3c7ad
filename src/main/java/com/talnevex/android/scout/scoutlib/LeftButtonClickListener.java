/*
 * Moves the Bsfv singleton to its previous station, then has the owner refresh its state so the
 * screen matches.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;

import com.talnevex.android.scout.bsfv.Bsfv;

/**
 * Goes to the previous station.
 */
class LeftButtonClickListener implements View.OnClickListener {
	final DialogController owner;

	LeftButtonClickListener(DialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Bsfv.getInstance().previousStation();
		owner.refreshState();
	}
}
