package com.talnevex.android.scout.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the map purchase service (billing): it offers nothing to bind, so no purchase is made.
 * The app stops it on exit.
 */
public class MMPurchaseService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
