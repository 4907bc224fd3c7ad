/*
 * Declares the services of a route source: lookups with or without extra attributes, accepting a
 * routing request with a listener, describing itself into a buffer, and exposing its engine and
 * name.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.routing.RouteListener;
import com.galrodor.android.droyd.routing.RoutingRequest;
import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;
import com.galrodor.d.a.c.resource.ResourceProvider;

public interface RouteResolver {

    PathSupplier lookup(RouteQuery source);

    PathSupplier lookupWith(RouteQuery source, Attributes2 attrs);

    boolean accept(RoutingRequest req, RouteListener task);

    void describe(StringBuffer buf);

    ResourceProvider getEngine();

    String getName();
}
