/*
 * Notification to a TaskListener about one task, holding a type code, the exception for errors and
 * a progress value.
 */
package com.galrodor.d.a.c.task;

public class TaskEvent
{
	public int type=TASK_INVALID;
	public Task task=null;
	public Exception error=null;
	public float progress=0;

	public TaskEvent(){}
	public TaskEvent(Task t, int type){task=t; this.type=type;}
	/**
	 * Error events always take type TASK_ERROR.
	 */
	public TaskEvent(Task t, Exception exc){task=t; type=TASK_ERROR; error=exc;}

	public String toString()
	{
		String t;
		// Unknown codes print with their number, e.g. INVALID (7).
		switch(type)
		{
			case TASK_STARTED: t="TASK STARTED"; break;
			case TASK_DONE: t="TASK DONE"; break;
			case TASK_ABORTED: t="TASK ABORTED"; break;
			case TASK_ERROR: t="TASK ERROR"; break;
			case TASK_PROGRESS: t="TASK PROGRESS"; break;
			default: t="INVALID ("+type+")"; break;
		}

		return t;
	}

	public static final int TASK_INVALID=0;
	public static final int TASK_STARTED=1;
	public static final int TASK_DONE=2;
	public static final int TASK_ABORTED=3;
	public static final int TASK_ERROR=4;
	public static final int TASK_PROGRESS=5;
}
