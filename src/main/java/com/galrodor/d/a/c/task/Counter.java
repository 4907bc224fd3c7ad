/*
 * Synchronized integer counter; each increment or decrement notifies waiters and returns the new
 * count.
 */
package com.galrodor.d.a.c.task;

public class Counter
{
	int count=0;

	public synchronized int getCount(){ return count;}
	public synchronized int increment(){ count++; notifyAll(); return count;}
	public synchronized int decrement(){ count--; notifyAll(); return count;}

	public String toString(){ return Integer.toString(count);}
}
