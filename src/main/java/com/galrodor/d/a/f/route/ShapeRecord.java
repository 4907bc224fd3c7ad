/*
 * Geometry with a feature id that keys merges of separately decoded parts.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.d.a.b.geometry.Geometry;

public class ShapeRecord extends Geometry {
	int featureId = -1;
	public double weight = 0.0;
	public int pointCount = 0;
}
