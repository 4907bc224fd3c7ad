/*
 * Click handler for a WaypointListFragment dialog; clicking does nothing, so the dialog's own
 * dismissal is the only effect.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class IgnoreDialogListener implements android.content.DialogInterface.OnClickListener {
	IgnoreDialogListener(WaypointListFragment _owner) {
		owner = _owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	final WaypointListFragment owner;
}
