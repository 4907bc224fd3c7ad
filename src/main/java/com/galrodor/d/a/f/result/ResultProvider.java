package com.galrodor.d.a.f.result;

import com.galrodor.d.a.feature.Feature;

public interface ResultProvider
{
	/**
	 * @return the next feature, null when there are no more
	 */
	public Feature find(Object filter);
}
