/*
 * On dialog cancel, shuts down the MainApplication singleton and then finishes MainActivity, so
 * cancelling exits the app.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
	final MainActivity activity;

	ExitOnCancelListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MainApplication.getInstance().shutdown();
		activity.finish();
	}
}
