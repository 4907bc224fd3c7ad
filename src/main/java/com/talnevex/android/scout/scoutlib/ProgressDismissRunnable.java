/*
 * Dismisses the map activity's progress dialog if one is open, then clears the field so a later
 * run does nothing.
 */
package com.talnevex.android.scout.scoutlib;

class ProgressDismissRunnable implements Runnable {
	final MapActivity activity;

	ProgressDismissRunnable(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
