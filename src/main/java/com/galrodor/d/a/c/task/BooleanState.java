/*
 * Synchronized boolean flag whose setter wakes waiting threads only when the value actually
 * changes.
 */
package com.galrodor.d.a.c.task;

public class BooleanState
{
	protected boolean value=false;

	public synchronized boolean getValue(){ return value;}
	public synchronized void setValue(boolean v){if(value!=v){ value=v; notifyAll();}}
}
