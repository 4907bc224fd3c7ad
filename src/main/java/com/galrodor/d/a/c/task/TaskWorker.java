/*
 * Runnable that takes Task objects from a TaskQueue and runs them one at a time until done is set.
 * Between tasks it waits on lock while the queue is empty. setRunning reports changes of the
 * shared BooleanState to listeners as started or emptied events.
 */
package com.galrodor.d.a.c.task;

import java.util.Vector;

// A worker pulls tasks from a queue, maintains state
public class TaskWorker implements Runnable
{
	protected TaskQueue queue;

	Task current;
	Object lock;
	boolean done;

	protected BooleanState state;
	protected Vector listeners;

	protected void fireEvent(QueueEvent evt)
	{
		for(int i=0; i<listeners.size(); i++)
		{
			QueueListener list=(QueueListener)listeners.elementAt(i);
			list.onQueueEvent(evt);
		}
	}

	protected void setRunning(boolean b)
	{
		synchronized(state)
		{
			// Fires only on a change, so repeated empty checks produce a single QUEUE_EMPTIED
			// event.
			if(state.getValue()!=b)
			{
				state.setValue(b);
				if(b==false) fireEvent(new QueueEvent(this, QueueEvent.QUEUE_EMPTIED));
				else fireEvent(new QueueEvent(this, QueueEvent.QUEUE_STARTED));
			}
		}
	}

	protected void processNext() throws InterruptedException
	{
		current=null;
		for(;;)
		{
			// done and the queue are checked under lock; an empty queue marks the worker idle and
			// waits for a notify on lock before looping.
			synchronized(lock)
			{
				if(done) break;
				if(queue.isEmpty())
				{
					setRunning(false);
					lock.wait();
				}
				else
				{
					current=(Task)queue.dequeue();
					break;
				}
			}
		}

		// The task runs after lock is released, so lock is not held during execution.
		if(!done) current.run();
	}

	public void run()
	{
		try
		{
			do{ processNext();} while(!done);
		}
		catch(InterruptedException exc){}

		// Whether the loop ends through done or an interruption, the worker reports itself idle.
		setRunning(false);
	}
}
