/*
 * Declares the get and set contract that the property maps implement.
 */
package com.galrodor.properties;

public abstract class PropertyBase {
public abstract Object getProperty(String name);
public abstract void setProperty(String name, Object value);

}
