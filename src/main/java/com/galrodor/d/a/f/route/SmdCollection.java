/*
 * Keeps a list of MapReader entries and passes the loader callbacks to each one. processBlock
 * queries every reader, onNothingToLoad starts a frame on each, and reset releases each after the
 * base reset. addEntry sets up a reader before storing it: buffered and compact flags, this loader
 * as listener, and a render context. It also clears the cached extent. matchesExtent reports the
 * union of all entry bounds.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.log.Log2;
import com.galrodor.d.a.c.list.ObjectList;
import com.galrodor.d.a.feature.FeatureCollection;
import com.galrodor.map.core.feature.load.FeatureLoadBlock;
import com.galrodor.map.core.feature.load.FeatureLoader;
import com.galrodor.geo.BoundingBox;

public class SmdCollection extends FeatureLoader {

	ObjectList entries = null;
	boolean dirty2 = false;
	boolean useDefaultPath = true;
	BoundingBox cache3 = null;
	boolean enabled2 = true;
	
	public SmdCollection() {
		super();
		entries = new ObjectList();
		loaded = true;
	}

	public SmdCollection(String name) {
		super(name);
		entries = new ObjectList();
		loaded = true;
	}
	
	public void addEntry(MapReader reader) {
		reader.setBuffered(dirty2);
		reader.setCompact(forceDefaultStyle);
		reader.setListener(this);
		try {
			// If the request cannot be created, the error is printed and the reader is still
			// added, without a render context.
			reader.setRenderContext(getOrCreateRequest(reader.getName()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		entries.add(reader);
		cache3 = null;
	}

	@Override
	protected FeatureCollection getOrCreateRequest(String name) throws Exception {
		if(!useDefaultPath) return super.getOrCreateRequest(name);
		// With the default path, every reader asks for the request under namePrefix rather than
		// its own name, so all readers share one collection.
		return super.getOrCreateRequest(namePrefix);
	}

	@Override
	protected void onNothingToLoad() {
		for(int i = 0; i < entries.size; i++) {
			((MapReader) entries.items[i]).beginFrame();
		}
	}

	@Override
	protected void processBlock(FeatureLoadBlock req) throws Exception {
		for(int i = 0; i < entries.size; i++) {
			MapReader reader = (MapReader) entries.items[i];
			try {
				reader.query(req);
			} catch(Exception e) {
				// A failing reader is logged and the loop goes on to the remaining readers for the
				// same block.
				Log2.errorWithCause("error when loading features from " + reader.getName(), e);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		for(int i = 0; i < entries.size; i++) {
			((MapReader) entries.items[i]).release();
		}
	}
	
	@Override
	public boolean matchesExtent(BoundingBox bounds) {
		// the combined extent of all entries is cached until a new entry is added
		if(cache3 == null) {
			cache3 = new BoundingBox();
			// Scratch box that each entry overwrites before it is merged into the cache.
			BoundingBox bb = new BoundingBox();
			for(int i = 0; i < entries.size; i++) {
				((MapReader) entries.items[i]).copyBoundsTo(bb);
				cache3.unionWith(bb);
			}
		}
		bounds.copyFrom(cache3);
		// Always returns true; the extent itself is passed back through bounds.
		return true;
	}
}
