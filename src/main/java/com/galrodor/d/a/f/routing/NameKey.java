package com.galrodor.d.a.f.routing;

/**
 * A name with its normalized form, sorted by RecordComparator.
 */
class NameKey
{
	String normalized;
	String name;
}
