/*
 * Result provider that is empty from the start: every find call returns null, whatever the filter.
 */
package com.galrodor.d.a.f.result;

import com.galrodor.d.a.feature.Feature;

public class NullProvider implements ResultProvider
{
	public static final NullProvider INSTANCE = new NullProvider();

	public Feature find(Object filter)
	{
		return null;
	}
}
