package com.talnevex.android.scout.scoutlib;

/**
 * Periodic task of the map: sends the navigation progress to the group and schedules itself again.
 */
class DelayedTaskRunnable implements Runnable {
	final MapActivity activity;

	DelayedTaskRunnable(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateGroupNavigationProgress();
		activity.scheduleDelayedTask();
	}
}
