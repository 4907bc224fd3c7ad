/*
 * Logs when the system broadcasts that storage media was mounted, unmounted or ejected, and does
 * nothing else.
 */
package com.talnevex.android.scout.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnevex.android.scout.core.Logger;

public class MediaReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			Logger.log("MainApplication", "Unmount SD card");
		}
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
		{
			Logger.log("MainApplication", "Mount SD card");
		}
		if (action.equals(Intent.ACTION_MEDIA_EJECT))
		{
			Logger.log("MainApplication", "Eject SD card");
		}
	}
}
