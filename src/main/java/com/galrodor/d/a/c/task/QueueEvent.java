/*
 * Event that TaskWorker sends to its QueueListeners when its queue starts running or empties,
 * carrying the worker and one of the type codes below.
 */
package com.galrodor.d.a.c.task;

public class QueueEvent
{
	public int type=QUEUE_INVALID;
	public TaskWorker source=null;

	public QueueEvent(){}
	public QueueEvent(TaskWorker t, int type){source=t; this.type=type;}

	public static final int QUEUE_INVALID=0;
	public static final int QUEUE_STARTED=1;
	public static final int QUEUE_EMPTIED=2;
}
