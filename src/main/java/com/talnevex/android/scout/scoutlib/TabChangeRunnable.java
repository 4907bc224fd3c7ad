/*
 * When run, refreshes the current tab of the tab activity reached through the listener.
 */
package com.talnevex.android.scout.scoutlib;

class TabChangeRunnable implements Runnable {
	final TabChangeListener listener;

	TabChangeRunnable(TabChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.tabActivity.refreshCurrentTab();
	}
}
