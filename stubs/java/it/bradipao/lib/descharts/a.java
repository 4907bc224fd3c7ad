// Stands in for the desCharts XY point (obfuscated a): x, y and its line and fill colours.
package it.bradipao.lib.descharts;

public class a {
	final float x;
	final float y;
	final int lineColor;
	final int fillColor;

	public a(float x, float y, int lineColor, int fillColor) {
		this.x = x;
		this.y = y;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
	}
}
