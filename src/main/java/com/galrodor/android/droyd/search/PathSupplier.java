/*
 * Pull-style source of results: each call to next gives one Attributes2, and null ends the
 * sequence.
 */
package com.galrodor.android.droyd.search;

public interface PathSupplier
{
	public Attributes2 next();
}
