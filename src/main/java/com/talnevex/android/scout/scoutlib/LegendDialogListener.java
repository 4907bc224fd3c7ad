/*
 * Dialog button handler that opens the freeride legend by calling showFreerideLegend on its
 * owner's host.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class LegendDialogListener implements android.content.DialogInterface.OnClickListener {
	LegendDialogListener(MapTypeClickListener _owner) {
		owner = _owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.host.showFreerideLegend();
	}
	
	final MapTypeClickListener owner;
}
