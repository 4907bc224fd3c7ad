// Stands in for the desCharts styled XY chart view (it.bradipao.lib.descharts): a plain View that keeps its series and draws nothing.
package it.bradipao.lib.descharts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StyledXyChartView extends View {
	final List<b_2> series = new ArrayList<b_2>();

	public StyledXyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Removes all series. */
	public void a() {
		series.clear();
	}

	/** Adds a series. */
	public void b(b_2 s) {
		series.add(s);
	}

	/**
	 * The style setters keep nothing and no onDraw draws the series, unlike the desCharts view,
	 * which draws its chart.
	 */
	public void setGridColor(int axisColor, int gridColor, int labelColor) {
	}

	public void setTextStyle(int color, float size) {
	}

	public void setGridVis(boolean x, boolean y, boolean labels) {
	}
}
