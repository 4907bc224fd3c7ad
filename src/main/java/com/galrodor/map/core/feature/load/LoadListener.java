/*
 * Callback that FeatureSource.fireEvent invokes for each LoadEvent, in registration order.
 */
package com.galrodor.map.core.feature.load;

public interface LoadListener
{
  void onLoadEvent(LoadEvent event);
}
