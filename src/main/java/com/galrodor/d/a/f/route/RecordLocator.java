/*
 * Walks the tile search items that fall inside a bounding box and loads the next record into a
 * reader, returning its key, which is the record position plus a fixed offset. Records whose key
 * already maps to a feature in the filter are skipped, so only records not yet in the filter are
 * read. The input source comes from the record data given to the constructor.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.d.a.b.query.BoundingBox;
import com.galrodor.d.a.b.query.RangeReader;
import com.galrodor.d.a.b.query.tile.BaseRecord;
import com.galrodor.d.a.b.query.tile.SearchItem;
import com.galrodor.d.a.b.query.tile.TileTraversal;
import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.io.InputSource2;
import com.galrodor.d.a.feature.FeatureCollection;

class RecordLocator extends TileTraversal implements RangeReader {

	private FeatureCollection filter;
	private InputSource2 stream;
	/**
	 * Added to each record position to form the key that is looked up in the filter and returned
	 * to the caller.
	 */
	private long offset = 0;
	
	public RecordLocator(int[] index, int level_start, int level_stop, long[] ranges, BaseRecord data, FeatureCollection filter, long offset) {
		super(index, level_start, level_stop, ranges, data);
		this.filter = filter;
		stream = data.getSource();
		this.offset = offset;
	}

	@Override
	public long readRange(BinaryReader reader, BoundingBox bb) {
		while(true) {
			SearchItem item = nextItem(bb);
			if(item == null) {
				// -1 signals that the traversal has no more items for this box.
				return -1L;
			}
			// skip records whose features are already present in the filter
			if(filter != null && filter.getFeature(item.position + offset) != null) {
				continue;
			}
			try {
				// Seek first so that load reads from this record's position, passing item.delta
				// along.
				stream.seek(item.position);
				reader.load(stream, item.delta);
			} catch(Exception e) {
				e.printStackTrace();
				// A read error gives the same -1 as an exhausted traversal.
				return -1;
			}
			return item.position + offset;
		}
	}

}
