// Stands in for the desCharts XY series (obfuscated b): a list of chart points with a line width.
package it.bradipao.lib.descharts;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
	final float lineWidth;
	final List<a> points = new ArrayList<a>();

	public b_2(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Adds a point. */
	public void a(a point) {
		points.add(point);
	}
}
