/*
 * A property map that always looks empty: every lookup returns null, every set throws, and
 * INSTANCE is a shared copy.
 */
package com.galrodor.properties;

public class ReadOnlyProperties extends PropertyBase {
public static final ReadOnlyProperties INSTANCE = new ReadOnlyProperties();

@Override
public Object getProperty(String name) { return(null); }
@Override
public void setProperty(String name, Object value) { throw(new RuntimeException("properties cannot be set")); }

}
