/*
 * Only shows a dialog builder that the owner prepared, so the delete logic lives in that builder's
 * buttons; each click builds and shows a new dialog.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Shows the prepared dialog for deleting the checked waypoints.
 */
class FabDeleteClickListener implements View.OnClickListener {
	final WaypointListFragment owner;
	final AlertDialog.Builder builder;

	FabDeleteClickListener(WaypointListFragment owner, AlertDialog.Builder builder) {
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.show();
	}
}
