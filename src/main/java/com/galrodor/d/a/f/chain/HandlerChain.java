package com.galrodor.d.a.f.chain;

import com.galrodor.d.a.feature.Feature;

/**
 * Styling step that features pass when they are inserted into a collection;
 * root is the default chain. No styling is applied here.
 */
public class HandlerChain
{
	public static HandlerChain root = new HandlerChain();

	public void dispatch(Feature feature)
	{
	}
}
