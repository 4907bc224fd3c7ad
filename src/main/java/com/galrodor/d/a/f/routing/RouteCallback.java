package com.galrodor.d.a.f.routing;

import com.galrodor.geo.BoundingBox;
import com.galrodor.map.core.feature.load.FeatureRequest;

/**
 * Handler attached to a MapSearchBase: resolves load requests and reports its extent.
 */
public interface RouteCallback
{
    /**
     * Resolves the given load requests; any exception they raise reaches the caller unchanged.
     */
    public void onRouted(FeatureRequest[] requests) throws Exception;

    public void onLocated(BoundingBox extent);
}
