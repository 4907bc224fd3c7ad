/*
 * Search text plus a result limit; the limit starts at -1 and has only a getter here.
 */
package com.galrodor.android.droyd.search;

public class RouteQuery
{
	private String text;
	private int    limit = -1;


	public int getLimit()
	{
		return limit;
	}


	public void setText(String str)
	{
		text = str;
	}


	public String getText()
	{
		return text;
	}
}
