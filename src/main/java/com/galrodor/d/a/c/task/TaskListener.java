/*
 * Receives each TaskEvent from Task.run, on the thread that runs the task.
 */
package com.galrodor.d.a.c.task;

public interface TaskListener
{
	void onEvent(TaskEvent evt);
}
