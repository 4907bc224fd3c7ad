package com.galrodor.d.a.f.search;

/**
 * A search query; maxResults selects the search strategy, key the kind of the
 * searched names, selectors the results picked before.
 */
public class SearchRequest
{
	public int maxResults = 0;
	public int maxNames = 0;
	public String value = null;
	public String key = null;
	public AddressResult[] selectors = null;
}
