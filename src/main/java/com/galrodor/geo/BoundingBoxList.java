/*
 * Keeps a compact set of boxes by merging each added box with any stored box whose union wastes
 * little area, and tests rectangles against the set. Storage is a pooled array: slots past count
 * keep their BoundingBox objects, setSize allocates new ones only when growing, and removeAt parks
 * the removed object at the end for reuse. add and addAll therefore copy coordinates into existing
 * slots rather than storing the caller's box.
 */
package com.galrodor.geo;

import com.galrodor.d.a.b.geometry.Shape;

public class BoundingBoxList implements Shape {
	public BoundingBox[] boxes = null;
	public int count = 0;

	protected void setSize(int size) {
		if(boxes == null || size > boxes.length)
			{
			int ns = 1;
			while(ns < size) ns <<= 1;
			BoundingBox[] nb = new BoundingBox[ns];
			if(boxes != null)
				System.arraycopy(boxes, 0, nb, 0, boxes.length);
			for(int i = boxes == null ? 0 : boxes.length;i < ns;i++)
				nb[i] = new BoundingBox();
			boxes = nb;
			}
		count = size;
	}

	@Override
	public void toEnvelope(BoundingBox io_box) {
		io_box.reset();
		for(int i = 0; i < count; i++)
			io_box.unionWith(boxes[i]);
	}

	public BoundingBoxList() {
	}

	public void clear() {
		count = 0;
	}

	public int size() {
		return count;
	}

	public BoundingBox get(int index) {
		return boxes[index];
	}

	public void copyFrom(BoundingBoxList o) {
		setSize(o.count);
		for(int i = 0; i < count; i++)
			boxes[i].copyFrom(o.boxes[i]);
	}

	public void add(BoundingBox bb) {
		addBox(bb.minX, bb.minY, bb.width, bb.height);
	}

	public void removeAt(int index) {
		BoundingBox x = boxes[index];
		System.arraycopy(boxes, index + 1, boxes, index, count - index - 1);
		count--;
		boxes[count] = x;
	}

	public void addAll(BoundingBoxList o) {
		for(int i = 0; i < o.count; i++) {
			BoundingBox bn = o.boxes[i];
			addBox(bn.minX, bn.minY, bn.width, bn.height);
		}
	}

	protected boolean mergeBoxes(BoundingBox r1, BoundingBox r2) {
		double left = r1.minX < r2.minX ? r1.minX : r2.minX;
		double top = r1.minY < r2.minY ? r1.minY : r2.minY;
		double right = r1.minX + r1.width > r2.minX + r2.width ? (r1.minX + r1.width - left) : (r2.minX + r2.width - left);
		double bottom = r1.minY + r1.height > r2.minY + r2.height ? (r1.minY + r1.height - top) : (r2.minY + r2.height - top);
		// right and bottom hold the union's width and height, not edges; the merge happens only
		// when the union area is within 1% of the summed areas, e.g. (0,0,10,10) and (10,0,10,10)
		// give 200, which is at most 202.
		if(right * bottom <= (r1.width * r1.height + r2.width * r2.height) * 1.01) {
			r1.minX = left;
			r1.minY = top;
			r1.width = right;
			r1.height = bottom;
			return true;
		}
		return false;
	}

	public void addBox(double minX, double minY, double width, double height) {
		setSize(count + 1);
		boxes[count - 1].minX = minX;
		boxes[count - 1].minY = minY;
		boxes[count - 1].width = width;
		boxes[count - 1].height = height;
		boolean changed = true;
		// merge the new box with existing ones until no further merge happens
		while(changed)
		{
			changed = false;
			BoundingBox ebox = boxes[count - 1];
			for(int i = 0; i < count - 1; i++) {
				BoundingBox box = boxes[i];
				boolean merged = mergeBoxes(ebox, box);
				if(merged) {
					// Removing slot i shifts the grown box from count-1 into the new last slot, so
					// ebox is found again at count-1; the scan restarts because the larger box may
					// now absorb others.
					removeAt(i);
					changed = true;
					break;
				}
			}
		}
	}

	public boolean intersects(BoundingBox r) {
		if(count > 0) {
			BoundingBox[] boxes = this.boxes;
			for(int i = 0; i < count; i++) {
				BoundingBox box = boxes[i];
				// Strict comparisons mean boxes that only touch at an edge count as intersecting.
				if((r.minX + r.width < box.minX)
						|| (r.minY + r.height < box.minY)
						|| (box.minX + box.width < r.minX)
						|| (box.minY + box.height < r.minY)
				) continue;
				return true;
			}
			return false;
		}
		return false;
	}

    @Override
    public String toString() {
    	String s = "";
        for (int i = 0; i < count; i++) {
			s = s + "[" + boxes[i] + "] ";
        }
		return s;
    }
}
