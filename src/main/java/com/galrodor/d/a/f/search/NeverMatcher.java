/*
 * Matcher with no results: matches always returns false and leaves the result unchanged.
 */
package com.galrodor.d.a.f.search;

public class NeverMatcher implements Matcher
{
	public static final Matcher NEVER = new NeverMatcher();

	public boolean matches(AddressResult result)
	{
		return false;
	}
}
