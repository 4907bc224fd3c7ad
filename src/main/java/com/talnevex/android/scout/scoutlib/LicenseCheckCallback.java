package com.talnevex.android.scout.scoutlib;

import com.android.vending.licensing.LicenseCheckerCallback;

class LicenseCheckCallback implements LicenseCheckerCallback
{
	final MainActivity activity;

	LicenseCheckCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void a()
	{
		if (activity.isFinishing())
		{
			// Don't update UI if Activity is finishing.
			return;
		}
	}

	@Override
	public void c(com.android.vending.licensing.c errorCode)
	{
		if (activity.isFinishing())
		{
			// Don't update UI if Activity is finishing.
			return;
		}
	}

	/**
	 * The only callback that reaches the UI: it shows the no-access dialog unless the activity is
	 * finishing.
	 */
	@Override
	public void b()
	{
		if (activity.isFinishing())
		{
			// Don't update UI if Activity is finishing.
			return;
		}
		// Access is not allowed: inform the user.
		activity.showNoAccessDialog();
	}

}
