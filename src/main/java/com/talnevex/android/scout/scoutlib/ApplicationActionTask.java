/*
 * A Runnable that, when run, asks the MainApplication singleton to update its tours; the held
 * TourListFragment is not used.
 */
package com.talnevex.android.scout.scoutlib;

class ApplicationActionTask implements Runnable {
	final TourListFragment owner;
    ApplicationActionTask(TourListFragment owner) {
        this.owner = owner;
    }

    @Override
	public void run() {
		MainApplication.getInstance().updateTours();
	}
}
