/*
 * A Location2 point that can also be passed wherever a Locatable is expected.
 */
package com.galrodor.d.a.f.result;

import com.galrodor.geo.Location2;

public class Coordinate extends Location2 implements Locatable
{
	public Coordinate(double x, double y)
	{
		super(x, y);
	}
}
