/*
 * Linked FIFO with head and tail pointers. dequeue removes from the head; in blocking mode it
 * first waits on the queue's monitor until a head exists.
 */
package com.galrodor.d.a.c.task;

public class TaskQueue
{
	private QueueNode head=null;
	private QueueNode tail=null;
	private boolean blocking=true;

	public TaskQueue(){ this(true);}
	public TaskQueue(boolean blocking){ this.blocking=blocking;}

	/**
	 * Non-blocking mode returns head at once, possibly null; a waiting thread rechecks blocking
	 * after every wakeup.
	 */
	private synchronized QueueNode awaitHead() throws InterruptedException
	{
		if(!blocking) return head;
		if(head==null)
		{
			do
			{
				wait();
				if(!blocking) return head;
			}
			while(head==null);
		}

		return head;
	}

	public synchronized int size()
	{
		int cnt=0;
		QueueNode qn=head;
		while(qn!=null)
		{
			cnt++;
			qn=qn.next;
		}

		return cnt;
	}

	public synchronized boolean isEmpty(){ return head==null;}

	public synchronized Object dequeue() throws InterruptedException
	{
		QueueNode qn=awaitHead();

		Object obj=null;
		if(qn!=null)
		{
			// Removing the last node also clears tail, so an empty queue has both pointers null.
			if(qn.next==null)
			{
				head=null;
				tail=null;
			}
			else head=qn.next;

			obj=qn.value;
		}

		return obj;
	}

	public String toString()
	{
		String s="Size: "+size();
		QueueNode qn=head;
		while(qn!=null)
		{
			// Every queued value must be non-null, since toString is called on each one.
			s+="\n  "+qn.value.toString();
			qn=qn.next;
		}
		return s;
	}
}
