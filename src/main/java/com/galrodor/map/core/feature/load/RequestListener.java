/*
 * Receives RequestEvents about a block's progress, such as those FeatureLoader sends.
 */
package com.galrodor.map.core.feature.load;

public interface RequestListener
{
  void onRequestEvent(RequestEvent event);
}
