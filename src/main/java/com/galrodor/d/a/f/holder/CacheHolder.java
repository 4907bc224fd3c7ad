package com.galrodor.d.a.f.holder;

/**
 * View (style set) that a feature collection is shown with.
 */
public class CacheHolder
{
}
