/*
 * Shows the splash layout and posts SplashLauncher to run 1500 ms later on a handler created with
 * the activity. onDestroy removes the launcher if it is still pending, so leaving the splash
 * within that delay does not launch the next screen.
 */
package com.talnevex.android.scout.talnevex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.talnevex.android.scout.scoutlib.R;

/**
 * Scout launcher: shows the splash screen, then SplashLauncher opens the MainActivity.
 */
public class SplashActivity extends Activity {
	private static final long SPLASH_TIME = 1500;

	private final Handler handler = new Handler();
	private final SplashLauncher launcher = new SplashLauncher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler.postDelayed(launcher, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(launcher);
		super.onDestroy();
	}
}
