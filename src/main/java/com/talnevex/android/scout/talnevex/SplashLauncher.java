/*
 * A Runnable that starts MainActivity from the given SplashActivity, then finishes that splash
 * activity so back navigation does not return to it.
 */
package com.talnevex.android.scout.talnevex;

import android.content.Intent;

import com.talnevex.android.scout.scoutlib.MainActivity;

final class SplashLauncher implements Runnable {
	final SplashActivity activity;

	SplashLauncher(SplashActivity a) {
		activity = a;
	}

	@Override
	public void run() {

		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();	
	}

}
