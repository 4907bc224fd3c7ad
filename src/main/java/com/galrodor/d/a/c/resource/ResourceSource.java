/*
 * Marker interface adding nothing to ResourceLoader; ResourceList casts its loaders to it.
 */
package com.galrodor.d.a.c.resource;

import com.galrodor.core.resource.ResourceLoader;

public interface ResourceSource extends ResourceLoader
{
}
