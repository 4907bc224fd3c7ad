/*
 * A polling Runnable that reposts itself every 500 ms through the application's
 * delayedStartHandler until delayedStartDone is set or the handler is null. Once
 * delayedStartAttempts exceeds five, it calls onDelayedStartFailed instead.
 */
package com.talnevex.android.scout.scoutlib;

class DelayedStartupTask implements Runnable {
	final MainApplication application;

    DelayedStartupTask(MainApplication application) {
        this.application = application;
    }

    @Override
	public void run() {
		if (application.delayedStartAttempts <= 5) {
			if (application.delayedStartDone)
				return;
			application.delayedStartAttempts++;
			if (application.delayedStartHandler != null)
				application.delayedStartHandler.postDelayed(this, 500);
		} else 
		{
			application.onDelayedStartFailed();
		}
	}
}
