/*
 * Callback for queue events; TaskWorker calls it while holding its state monitor.
 */
package com.galrodor.d.a.c.task;

public interface QueueListener
{
	void onQueueEvent(QueueEvent evt);
}
