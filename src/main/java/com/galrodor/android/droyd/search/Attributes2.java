/*
 * Named, labelled set of string key-value pairs returned by a PathSupplier. put resets keys to
 * null after each change. A null key or value throws NullPointerException, because a Hashtable
 * holds the pairs.
 */
package com.galrodor.android.droyd.search;

import java.util.Hashtable;
import java.util.Vector;

public class Attributes2
{
	protected Hashtable<String,String> values = new Hashtable<String,String>();
	protected Vector<String> keys = null;
	protected String name;
	protected String label;


	public Attributes2(String name, String label)
	{
		this.name  = name;
		this.label = label;
	}


	public void put(String key, String value)
	{
		values.put(key, value);
		keys = null;
	}


	public String get(String key)
	{
		return values.get(key);
	}
}
