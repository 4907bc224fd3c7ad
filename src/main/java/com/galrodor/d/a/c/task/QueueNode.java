/*
 * Singly linked node holding one queued value; TaskQueue chains nodes from head to tail.
 */
package com.galrodor.d.a.c.task;

class QueueNode
{
	Object value=null;
	QueueNode next=null;
}
