/*
 * Task carrying a block and a request listener; running it calls the owning loader's execute with
 * itself.
 */
package com.galrodor.map.core.feature.load;

import com.galrodor.d.a.c.task.Task;

class LoadTask
  extends Task
{
  public FeatureLoader owner;
  public FeatureLoadBlock block;
  public RequestListener listener2;

  @Override
  public void execute()
    throws Exception
  {
    this.owner.execute(this);
  }
}
