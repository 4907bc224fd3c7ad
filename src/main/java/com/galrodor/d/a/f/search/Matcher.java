package com.galrodor.d.a.f.search;

public interface Matcher
{
	/**
	 * Fill in the next result.
	 * 
	 * @return false if there is none
	 */
	public boolean matches(AddressResult result);
}
