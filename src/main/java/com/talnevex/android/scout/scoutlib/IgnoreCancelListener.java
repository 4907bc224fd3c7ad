/*
 * Cancel listener with an empty body, so cancelling the dialog triggers no action beyond the
 * dismissal itself.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnCancelListener
{
	final MainActivity activity;

	IgnoreCancelListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{}
}
