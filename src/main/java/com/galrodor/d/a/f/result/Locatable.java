package com.galrodor.d.a.f.result;

/**
 * A position a vicinity search can start from.
 */
public interface Locatable
{
}
