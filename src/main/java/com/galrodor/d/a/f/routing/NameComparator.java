/*
 * Orders features by their description text with String.compareTo; a null description sorts before
 * any non-null one, and two null descriptions compare equal.
 */
package com.galrodor.d.a.f.routing;

import java.util.Comparator;

class NameComparator implements Comparator<GeoFeature>
{
	@Override
	public int compare(GeoFeature o1, GeoFeature o2)
	{
		String n1 = o1.getDescription(), n2 = o2.getDescription();

		if (n1 != null)
		{
			if (n2 != null) return n1.compareTo(n2);

			return 1;
		}
		if (n2 != null) return -1;

		return 0;
	}

	static final NameComparator INSTANCE = new NameComparator();
}
