/*
 * Opens files from disk as MapReader entries of the collection. A file is skipped with a warning
 * when an entry's FileInputSource already holds an equal File. Requests created here get
 * HandlerChain.root as their processor.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.log.Log2;
import com.galrodor.d.a.c.io.FileInputSource;
import com.galrodor.d.a.c.io.InputSource2;
import com.galrodor.d.a.feature.FeatureCollection;
import com.galrodor.d.a.f.chain.HandlerChain;

import java.io.File;

public class SmdFileLoader extends SmdCollection {
	
	File[] files = null;
	
	public SmdFileLoader() {
		super();
	}

	public SmdFileLoader(String name) {
		super(name);
	}
	
	// establishes whether a file is already loaded as a MapReader
	public boolean isFileLoaded(File f) {
		for(int i = 0; i < entries.size; i++) {
			InputSource2 stream = ((MapReader) entries.items[i]).getStream();
			if(stream instanceof FileInputSource) {
				// File.equals compares path names, so the same file given under a different path
				// is not matched here.
				if(f.equals(((FileInputSource) stream).getFile())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected FeatureCollection createRequest(String name) {
		FeatureCollection result = super.createRequest(name);
		result.setProcessor(HandlerChain.root);
		return result;
	}

	public void loadFile(File f, boolean queueLoaded) throws Exception {
		if(isFileLoaded(f)) {
			Log2.warning("smd file " + f + " already loaded");
		} else {
			try {
				FileInputSource stream = new FileInputSource(f);
				MapReader reader = new MapReader(f.getCanonicalPath(), stream);
				// With the default path, the reader's detail is its index in the list; for
				// example, the third file loaded gets 2.
				if(useDefaultPath) reader.setDetail(entries.size);
				addEntry(reader);
			} catch(Exception e) {
				// When queueLoaded is true, the error is logged and loading goes on; otherwise it
				// is thrown to the caller.
				if(!queueLoaded) throw e;
				Log2.errorWithCause("Could not load smd file " + f.getPath(), e);
			}
		}
	}
}
