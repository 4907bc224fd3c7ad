/*
 * Base class for units of work. Subclasses implement execute, and run wraps it with listener
 * events for start, completion, abort or error.
 */
package com.galrodor.d.a.c.task;

abstract public class Task
{
	public boolean cancelled=false;
	public TaskListener listener=null;

	public abstract void execute() throws Exception;

	public void run()
	{
		if(cancelled==false && listener!=null) listener.onEvent(new TaskEvent(this, TaskEvent.TASK_STARTED));
		// cancelled is rechecked after execute, so cancelling during execution yields TASK_ABORTED
		// instead of TASK_DONE.
		if(cancelled==false)
		{
			try{execute();}
			catch(Exception exc)
			{
				if(listener==null) exc.printStackTrace();
				else listener.onEvent(new TaskEvent(this, exc));
				// After an error, no done or aborted event follows.
				return;
			}
		}

		if(cancelled==false)
		{
			if(listener!=null) listener.onEvent(new TaskEvent(this, TaskEvent.TASK_DONE));
		}
		else
		{
			if(listener!=null) listener.onEvent(new TaskEvent(this, TaskEvent.TASK_ABORTED));
		}
	}
}
