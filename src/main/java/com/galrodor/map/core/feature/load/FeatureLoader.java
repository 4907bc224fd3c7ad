/*
 * Runs feature loading tasks one at a time under a shared lock. execute records the current task,
 * and loadBlock filters the block, initializes the subclass once, passes the clipped block to
 * processBlock and then records the original block in the loaded-cell cache. Task framework events
 * become RequestEvents for the task's listener. reportStep and isAborted consult the current task
 * while it runs.
 */
package com.galrodor.map.core.feature.load;

import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.c.task.TaskEvent;
import com.galrodor.d.a.c.task.TaskListener;

public abstract class FeatureLoader
  extends FeatureSource
  implements TaskListener
{
  private OpenHashtable cache2 = new OpenHashtable();
  private LoadTask  currentTask = null;
  private Object   lock         = new Object();

  protected boolean stopped = false;
  protected boolean initialized = false;


  public FeatureLoader()
  {
    super();
  }


  public FeatureLoader(String name_prefix)
  {
    super(name_prefix);
  }


  public void reportStep()
  {
    this.fireEvent(new LoadEvent(this, 4));
    // Reads currentTask once so the null check and the use see the same task.
    LoadTask task = this.currentTask;
    if ((task!=null)&&(task.listener2!=null))
    {
      task.listener2.onRequestEvent(new RequestEvent(task.block, 2));
    }
  }



  @Override
  public void onEvent(TaskEvent e)
  {
    LoadTask task = (LoadTask)(e.task);

    // task event types: 1 started, 2 done, 3 aborted, 4 error
    if ((e.type==2)||(e.type==3)||(e.type==4))
    {
      // Once a task finishes in any way, its block's entry is dropped.
      this.cache2.remove(task.block);
    }

    if (task.listener2!=null)
    {
      switch(e.type)
      {
        case 1:
        {
          task.listener2.onRequestEvent(new RequestEvent(task.block, 1));
          break;
        }
        case 2:
        {
          task.listener2.onRequestEvent(new RequestEvent(task.block, 3));
          break;
        }
        case 3:
        {
          task.listener2.onRequestEvent(new RequestEvent(task.block, 4));
          break;
        }
        case 4:
        {
          // The error constructor reports state 5 and carries the exception.
          task.listener2.onRequestEvent(new RequestEvent(task.block, e.error));
          break;
        }
      }
    }
  }


  protected void initialize()
    throws Exception
  {
  }


  public boolean isAborted()
  {
    if (this.currentTask!=null)
    {
      return this.currentTask.cancelled;
    }
    else return false;
  }


  public void loadBlock(FeatureLoadBlock block)
    throws Exception
  {
    FeatureLoadBlock clipped_block = this.filterBlock(block);
    if (clipped_block==null)
    {
      // Caching the full block here marks its cells as loaded even though nothing was processed.
      this.cacheBlock(block);
      this.onNothingToLoad();
      return;
    }

    synchronized(this.lock)
    {
      try
      {
        if (!this.initialized)
        {
          // call initialization on demand
          this.initialize();
          this.initialized = true;
          this.fireEvent(new LoadEvent(this, 2));
        }
      }
      catch(Exception e)
      {
        // A failed initialize still counts as done, so it is never retried; the exception then
        // propagates to the caller.
        this.initialized = true;
        this.fireEvent(new LoadEvent(this, 2));
        throw e;
      }

      this.processBlock(clipped_block);

      // Skipping the cache after a cancel leaves those cells unrecorded, so a later request
      // fetches them again.
      if (!this.isAborted())
      {
        this.cacheBlock(block);
      }

    }
  }

  protected void onNothingToLoad()
  {
  }


  protected abstract void processBlock(FeatureLoadBlock block) throws Exception;

  public void execute(LoadTask loadTask)
    throws Exception
  {
    synchronized(this.lock)
    {
      this.currentTask = loadTask;
      try
      {
        this.loadBlock(loadTask.block);
      }
      catch(Exception e)
      {
        this.currentTask = null;
        throw e;
      }
      this.currentTask = null;
    }
  }
}
