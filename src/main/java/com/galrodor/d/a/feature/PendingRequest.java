/*
 * Pairs a request's listener with the counter that FeatureManager decrements as each part of the
 * request ends.
 */
package com.galrodor.d.a.feature;

import com.galrodor.d.a.c.task.Counter;
import com.galrodor.map.core.feature.load.RequestListener;

class PendingRequest
{
    RequestListener listener;
    Counter queue;
}
