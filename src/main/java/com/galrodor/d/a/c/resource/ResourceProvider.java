/*
 * Marker interface adding nothing to ResourceSource, so providers pass as loaders.
 */
package com.galrodor.d.a.c.resource;

public interface ResourceProvider extends ResourceSource
{
}
