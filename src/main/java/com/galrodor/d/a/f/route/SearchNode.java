/*
 * Per-node search state: a closed flag, pending bounding boxes, an id array, cost and heuristic
 * values, the edge record, children and a parent link. Both costs start at Integer.MAX_VALUE so
 * any real cost compares lower, and parent is -1 until set.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.geo.BoundingBoxList;
import com.galrodor.d.a.b.query.tile.BaseRecord;

class SearchNode {
    boolean closed = false;
    BoundingBoxList pending = new BoundingBoxList();

    long ids[] = null;
    int minCost = Integer.MAX_VALUE;
    int bestCost = Integer.MAX_VALUE;
    double heuristic = 0;
    BaseRecord edge = null;

    DoubleRecord children[] = null;
    int parent = -1;
    int index;
    int rank;

    public SearchNode(BaseRecord edge, int index, int rank) {
        this.edge = edge;
        this.index = index;
        this.rank = rank;
    }
}
