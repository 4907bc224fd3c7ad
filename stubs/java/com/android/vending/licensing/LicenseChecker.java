// Stands in for the Play licensing (LVL) checker: there is no licence server, so every check answers "don't allow".
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
	private final Handler handler;

	public LicenseChecker(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/** Answers b() (don't allow) on the main thread. */
	public void checkAccess(final LicenseCheckerCallback callback) {
		// Always answers b() on the main looper without asking anything; LVL instead binds to the
		// Play licensing service.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.b();
			}
		});
	}
}
