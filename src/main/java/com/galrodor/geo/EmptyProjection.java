/*
 * Marks the absence of a projection: every instance equals every other and prints a fixed
 * placeholder.
 */
package com.galrodor.geo;

public class EmptyProjection {
	public EmptyProjection() {
	}

	@Override
	public boolean equals(Object o) {
		boolean r = false;
		if (o != null)
			if (o instanceof EmptyProjection)
				r = true;
		return r;
	}

	@Override
	public String toString() {
		return "Projection: <empty>";
	}
}
