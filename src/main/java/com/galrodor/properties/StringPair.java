/*
 * Holds two mutable strings; copyFrom copies both references from another pair.
 */
package com.galrodor.properties;

public class StringPair {
public String first = null;
public String second = null;

public void copyFrom(StringPair sp)
{
first = sp.first;
second = sp.second;
}
}
