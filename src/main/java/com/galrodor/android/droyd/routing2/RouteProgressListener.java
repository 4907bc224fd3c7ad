package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.routing.Route;
import com.galrodor.android.droyd.routing.RouteListener;

/**
 * Reports the progress of one of several routing requests as overall progress of the task.
 */
class RouteProgressListener
	implements RouteListener
{
	final RouteTask task;
	final int   index;
	final int   total;

	RouteProgressListener(RouteTask task, int index, int total)
	{
		this.task = task;
		this.index  = index;
		this.total  = total;
	}


	@Override
	public void onRoute(Route route)
	{
		task.results.add(route);
		// Finishing request index of total reports (index + 1) / total, e.g. the second of four
		// gives 0.5.
		float progress = (index + 1.0f) / total;
		task.reportProgress(progress);
	}


	@Override
	public boolean onProgress(float progress)
	{
		// E.g. index 1 at 0.5 of 4 requests gives (1 + 0.5) / 4 = 0.375.
		float fprog = (index + progress) / total;
		task.reportProgress(fprog);
		return true;
	}
}
