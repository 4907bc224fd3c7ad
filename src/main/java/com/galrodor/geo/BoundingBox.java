/*
 * Tracks an axis-aligned rectangle as a minimum corner plus width and height, where a negative
 * width marks the empty state set by the field defaults and by reset. include and includePoint
 * grow the box one point at a time, unionWith merges another box, and copyFrom overwrites it. Each
 * growing path checks for emptiness first, so the first input sets the corner instead of being
 * compared with the MAX_VALUE placeholders.
 */
package com.galrodor.geo;

public class BoundingBox {
	public double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, width = -1, height = -1;

	public final void copyFrom(BoundingBox o) {
		this.minX = o.minX;
		this.minY = o.minY;
		this.width = o.width;
		this.height = o.height;
	}

	public final void reset() {
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		width = -1;
		height = -1;
	}

	public final void includePoint(Location2 point) {
		if (point == null)
			return;
		include(point.x, point.y);
	}

	public final void include(double a2, double b2) {
		if (width < 0) {
			minX = a2;
			minY = b2;
			width = 0;
			height = 0;
		} else {
			double dx = a2 - minX;
			if (dx < 0) {
				// Moving the left edge keeps the right edge fixed: a box at minX 2 with width 3
				// (covering 2 to 5) that takes x 0 gets dx -2, so width becomes 5 and minX becomes
				// 0.
				width -= dx;
				minX = a2;
			} else if (width < dx)
				width = dx;
			double dy = b2 - minY;
			if (dy < 0) {
				height -= dy;
				minY = b2;
			} else if (height < dy)
				height = dy;
		}
	}

	public final void unionWith(BoundingBox o2) {
		if (o2.width < 0)
			return;
		if (width < 0) {
			this.minX = o2.minX;
			this.minY = o2.minY;
			this.width = o2.width;
			this.height = o2.height;
			return;
		}
		if (o2.minX < this.minX) {
			// Width is rebuilt from the old right edge before minX moves, so that edge stays where
			// it was.
			width = this.minX + this.width - o2.minX;
			this.minX = o2.minX;
		}
		if (o2.minY < this.minY) {
			height = this.minY + this.height - o2.minY;
			this.minY = o2.minY;
		}
		if (o2.minX + o2.width > this.minX + this.width)
			this.width = o2.minX + o2.width - this.minX;
		if (o2.minY + o2.height > this.minY + this.height)
			this.height = o2.minY + o2.height - this.minY;
	}

	@Override
	public boolean equals(Object o2) {
		if (!(o2 instanceof BoundingBox))
			return false;
		BoundingBox b2 = (BoundingBox)o2;
		return (minX == b2.minX) && (minY == b2.minY) && (width == b2.width) && (height == b2.height);
	}
	
	@Override
	public final String toString() {
		return Math.round(minX * 100000) / 100000d + ", " + Math.round(minY * 100000) / 100000d + ", "
				+ Math.round(width * 100000) / 100000d + ", " + Math.round(height * 100000) / 100000d;
	}
}
