/*
 * Captures one progress value so that the fragment's updateProgress call can run later, on
 * whichever thread executes this Runnable.
 */
package com.talnevex.android.scout.tourexplorer;

class ProgressUpdateTask implements Runnable
{
	// ---------------------------------------------------------
	// MEMBER VARIABLES
	final TourExplorerFragment	owner;
	final float				progress;

	// ---------------------------------------------------------
	// CONSTRUCTORS
	ProgressUpdateTask(TourExplorerFragment owner, float progress)
	{
		this.owner = owner;
		this.progress = progress;
	}

	// ---------------------------------------------------------
	// METHODS
	@Override
	public void run()
	{
		owner.updateProgress(progress);
	}
}
