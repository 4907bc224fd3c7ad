/*
 * Reads a map file that begins with the magic bytes SMD. open checks the magic and the version,
 * then parses the header properties into the type table, the property-name table, the scale and
 * the bounds. On the first query, readChunks walks the data sections and links each type to the
 * index chunk that holds its records. query marks, for each request, which types, properties and
 * chunks are wanted. renderChunk then walks each marked chunk's index, decoding geometry and
 * attributes into features that it hands to the render context. Positions are stored as integers
 * in grid steps and multiplied by scale when decoded.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.buffer.CharBuffer;
import com.galrodor.d.a.c.codec.VarintCodec;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.map.engine.util.collection.NameCache;
import com.galrodor.d.a.c.io.InputSource2;
import com.galrodor.d.a.c.list.ObjectList;
import com.galrodor.d.a.feature.Feature;
import com.galrodor.d.a.feature.FeatureCollection;
import com.galrodor.map.core.feature.load.FeatureLoadBlock;
import com.galrodor.map.core.feature.load.FeatureLoader;
import com.galrodor.map.core.feature.load.FeatureRequest;
import com.galrodor.properties.ArrayPropertyMap;
import com.galrodor.properties.PropertyBase;
import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.BoundingBoxList;
import com.galrodor.geo.CoordPath;
import com.galrodor.geo.PointPath;
import com.galrodor.d.a.b.geometry.LineShape;
import com.galrodor.d.a.b.geometry.Point2;
import com.galrodor.d.a.b.geometry.Polygon;
import com.galrodor.d.a.b.geometry.Shape;
import com.galrodor.d.a.b.geometry.ShapeView;
import com.galrodor.d.a.b.query.RangeReader;
import com.galrodor.d.a.b.query.tile.BaseRecord;
import com.galrodor.d.a.b.query.tile.LruCache;
import com.galrodor.core.util.PooledTokenizer;

public class MapReader {
	/**
	 * Packed version numbers this reader accepts; open rejects any other header version and lists
	 * these, through formatVersion, in the error message.
	 */
	static int[] VERSIONS = new int[] { 0x00020000, 0x00030000 };
	
	/**
	 * Packs a dotted version into one int, one byte per component starting at the top byte, so
	 * "1.2.3" gives 0x01020300, with each component masked to 8 bits. A fifth component, or a
	 * token that Integer.parseInt rejects, makes the result -1, which open treats as unreadable.
	 */
	protected static final int parseVersion(String str) {
		int version = 0;
		PooledTokenizer tok = PooledTokenizer.obtain();
		tok.init(str, ".");
		int shift = 24;
		while(tok.hasMoreTokens()) {
			if(shift >= 0) {
				try {
					version |= (Integer.parseInt(tok.nextToken()) & 0xff) << shift;
					shift -= 8;
					continue;
				}
				catch(Exception exc) {
				}
			}
			// too many components or a component that is not a number
			version = -1;
			break;
		}
		tok.recycle();
		return version;
	}
	
	/**
	 * Inverse of parseVersion that drops trailing zero components past the second: 0x01020300
	 * gives "1.2.3" because the low 16 bits are nonzero but the low byte is zero, while 0x01020000
	 * gives "1.2".
	 */
	protected static final String formatVersion(int version) {
		String str = "" + Integer.toString(version >>> 24);
		str += "."+Integer.toString((version >>> 16) & 0xff);
		if((version & 0xffff) != 0) {
			str += "."+Integer.toString((version >>> 8) & 0xff);
			if((version & 0xff) != 0)
				str += "."+Integer.toString(version & 0xff);
		}
		return str;
	}
	
	String fileName = null;
	InputSource2 stream = null;
	int version = -1;
	/**
	 * Type table in header order; a record's type code indexes it, and typeIndex maps each
	 * interned name to the same LinkInfo.
	 */
	LinkInfo[] typeCodes = null;
	OpenHashtable typeIndex = new OpenHashtable();
	/**
	 * Index chunks from the data sections; this stays null until the first query whose region
	 * meets the bounds calls readChunks.
	 */
	SearchNode[] chunks = null;
	/**
	 * Property names in header order, indexed by the numbers stored in each record's attribute
	 * list.
	 */
	PropertyName[] propertyNames = null;
	OpenHashtable propertyIndex = new OpenHashtable();
	/**
	 * World units per integer grid step: stored coordinates are multiplied by it, and query sizes
	 * are divided by it.
	 */
	double scale = 0.0;
	BoundingBox bounds = new BoundingBox();
	/**
	 * Features decoded from the current chunk; they are handed to the render context and cleared
	 * at the end of renderChunk.
	 */
	ObjectList features = new ObjectList();
	ObjectList pendingFeatures = new ObjectList();
	com.galrodor.d.a.b.query.BoundingBox tmpBounds = new com.galrodor.d.a.b.query.BoundingBox();
	CoordPath shapeBuffer = new CoordPath();
	/**
	 * Reused target for extra-part records read from a chunk's additional index blocks before they
	 * are merged.
	 */
	ShapeRecord candidate = new ShapeRecord();
	/**
	 * Maps a feature id to a feature whose geometry is a ShapeRecord, so that extra parts read
	 * later can be merged into it.
	 */
	NameCache featureCache = new NameCache();
	BinaryReader reader = new BinaryReader();
	FeatureCollection renderContext = null;
	/**
	 * Set as the cache of every chunk's index records; query and beginFrame swap it and clear its
	 * active set.
	 */
	LruCache blockCache = null;
	/**
	 * Set from a section of type 3 in readChunks.
	 */
	NameIndex marker = null;
	FeatureLoader listener;
	boolean buffered = false;
	boolean compact = false;
	CharBuffer charBuffer = new CharBuffer();
	Object[] scratch = new Object[16];
	/**
	 * dataOffset is the stream position just after the header block. sectionType and sectionEnd
	 * come from the last section header read, and sectionEnd is an absolute stream position.
	 */
	int dataOffset = 0, sectionType = 0, sectionEnd = 0;
	/**
	 * Per-query statistics, zeroed in query and raised by renderChunk.
	 */
	int featureCount = 0, extraCount = 0, segmentCount = 0, chunkCount = 0, readCount = 0, readBytes = 0;
	/**
	 * Multiplier for the range passed to each chunk search in renderChunk; the default 0 gives a
	 * range of 0.
	 */
	int detail = 0;
	
	/**
	 * Builds a block cache with 5000 and a 128-char string buffer, then opens the stream at once,
	 * so a bad magic or version makes construction throw.
	 */
	public MapReader(String fileName, InputSource2 source) throws Exception {
		this.fileName = fileName;
		blockCache = new LruCache(5000);
		charBuffer.chars = new char[128];
		open(source);
	}

	public String getName() {
		return fileName;
	}

	public InputSource2 getStream() {
		return stream;
	}

	/**
	 * A fresh feature cache goes with each context, so extra parts are never merged into features
	 * cached for an earlier context.
	 */
	public void setRenderContext(FeatureCollection context) {
		renderContext = context;
		featureCache = new NameCache();
	}

	public void setBuffered(boolean value) {
		buffered = value;
	}

	public void setCompact(boolean value) {
		compact = value;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public void copyBoundsTo(BoundingBox out) {
		out.copyFrom(bounds);
	}

	public void setListener(FeatureLoader value) {
		listener = value;
	}
	
	/**
	 * Loads a 5-byte section header into reader: first an index holding the absolute end position
	 * of the section, then the section type.
	 */
	protected void readHeader() throws Exception {
		reader.load(stream, 5);
		sectionEnd = reader.readIndex();
		sectionType = reader.readInt();
	}
	
	/**
	 * Applies one named header property whose payload is in the given reader; unknown names are
	 * ignored. precision must come before bounds, because bounds are multiplied by the current
	 * scale, which stays 0.0 until precision is read.
	 */
	protected void readProperty(String name, BinaryReader in) throws Exception {
		if(name.equals("version")) {
			version = parseVersion(in.toString());
		}
		else if(name.equals("precision")) {
			scale = in.readDouble();
		}
		else if(name.equals("bounds")) {
			// The min corner is stored as signed varints and the size as unsigned varints, all in
			// grid steps until they are multiplied below.
			bounds.minX = VarintCodec.readSignedLong(in);
			bounds.minY = VarintCodec.readSignedLong(in);
			bounds.width = VarintCodec.readUnsignedLong(in);
			bounds.height = VarintCodec.readUnsignedLong(in);
			bounds.minX *= scale;
			bounds.minY *= scale;
			bounds.width *= scale;
			bounds.height *= scale;
		}
		else if(name.equals("typecodes")) {
			ObjectList typeList = new ObjectList();
			while(in.hasRemaining()) {
				String typeName = VarintCodec.readStringInto(in, charBuffer);
				// Interned, so lookups and feature type strings share one instance per name.
				typeName = typeName.intern();
				LinkInfo link = new LinkInfo();
				// Each entry's index is its position in the header list, which is the type code
				// that records use.
				link.index = typeList.size;
				link.name = typeName;
				typeList.add(link);
				typeIndex.put(typeName, link);
			}
			typeCodes = new LinkInfo[typeList.size];
			for(int i0 = 0; i0 < typeCodes.length; i0++)
				typeCodes[i0] = (LinkInfo)typeList.items[i0];
		}
		else if(name.equals("propertyNames")) {
			ObjectList envelopeList = new ObjectList();
			while(in.hasRemaining()) {
				String nameStr = VarintCodec.readStringInto(in, charBuffer);
				nameStr = nameStr.intern();
				PropertyName env = new PropertyName();
				env.index = envelopeList.size;
				env.name = nameStr;
				envelopeList.add(env);
				propertyIndex.put(nameStr, env);
			}
			propertyNames = new PropertyName[envelopeList.size];
			for(int i0 = 0; i0 < propertyNames.length; i0++)
				propertyNames[i0] = (PropertyName)envelopeList.items[i0];
		}
	}
	
	/**
	 * Binds the reader to a source and parses its header. This must run before any query, and the
	 * dataOffset it sets is where readChunks starts. It throws when the magic, the version text or
	 * the version value is not accepted.
	 */
	public void open(InputSource2 source) throws Exception {
		typeIndex.clear();
		stream = source;
		reader.load(source, "SMD".length());
		if(!reader.toString().equals("SMD"))
			throw new Exception("no smd file (missing magic bytes)");
		readHeader();
		// The rest of the header section, up to its absolute end, is read at once and then split
		// into triples of name, length and payload.
		reader.load(source, sectionEnd - source.position());
		BinaryReader in = new BinaryReader();
		while(reader.hasRemaining()) {
			String name = VarintCodec.readStringInto(reader, charBuffer);
			int length = VarintCodec.readUnsigned(reader);
			// Copies exactly length bytes, so readProperty cannot read into the next property.
			in.copyFrom(reader, length);
			readProperty(name, in);
		}
		if(version < 0)
			throw new Exception("unable to read version of SMD file");
		int i0;
		for(i0 = 0; i0 < VERSIONS.length; i0++)
			if(VERSIONS[i0] == version)
				break;
		// i0 equals VERSIONS.length only when no accepted version matched.
		if(i0 != VERSIONS.length)
			dataOffset = source.position();
		else {
			String supportedVersions = formatVersion(VERSIONS[0]);
			for(int i1 = 1; i1 < VERSIONS.length; i1++)
				supportedVersions += ", "+formatVersion(VERSIONS[i1]);
			throw new Exception("cannot read file of version "+
					formatVersion(version)+" (valid versions: "+
					supportedVersions+")");
		}
	}

	/**
	 * Scans every section from dataOffset to the end of the stream. Each section of type 2 becomes
	 * one SearchNode, and each type code listed in that section is linked to it. Sections of any
	 * other type than 2 or 3 are skipped by seeking to their end.
	 */
	protected void readChunks() throws Exception {
		stream.seek(dataOffset);
		ObjectList chunkList = new ObjectList();
		long streamLength = stream.length();
		while(stream.position() < streamLength) {
			readHeader();
			if(sectionType == 2) {
				int idCount = 0;
				// The next int gives how many bytes of type-code list follow; reader holds that
				// block.
				int treeStart = stream.readInt();
				reader.load(stream, treeStart);
				SearchNode chunk = null;
				int indices[];
				// Older layout: the count and the codes are fixed ints, and the index tree starts
				// at the current position and runs to the section end.
				if(version < 0x00030000) {
					idCount = reader.readIndex();
					indices = new int[idCount];
					for(int i2 = 0; i2 < idCount; i2++)
						indices[i2] = reader.readInt();
					int start = stream.position();
					int end = sectionEnd;
					BaseRecord root = new BaseRecord(stream, stream.position());
					root.setCache(blockCache);
					chunk = new SearchNode(root, start, end);
				}
				else {
					idCount = VarintCodec.readUnsigned(reader);
					indices = new int[idCount];
					for(int i2 = 0; i2 < idCount; i2++)
						indices[i2] = VarintCodec.readUnsigned(reader);
					// Newer layout: varint codes, then a 4-byte position of the first additional
					// index block, which is also passed as the main tree's end.
					reader.load(stream, 4);
					int posStart = reader.readIndex();
					int pos = stream.position();
					BaseRecord root = new BaseRecord(stream, stream.position());
					root.setCache(blockCache);
					ObjectList indexList = new ObjectList();
					// follow the chain of additional index blocks up to the end of the section
					for(int pos0 = posStart; pos0 < sectionEnd; ) {
						// Each block starts with a 4-byte position of the next block; a value at
						// or past sectionEnd ends the chain.
						stream.seek(pos0);
						reader.load(stream, 4);
						pos0 = reader.readIndex();
						DoubleRecord doubleIndex = new DoubleRecord(stream, stream.position());
						doubleIndex.setCache(blockCache);
						indexList.add(doubleIndex);
					}
					chunk = new SearchNode(root, pos, posStart);
					// A chunk that holds a single type stores that code as parent, so its records
					// omit the per-record type code.
					if(indices.length == 1)
						chunk.parent = indices[0];
					DoubleRecord[] units = null;
					if(indexList.size > 0) {
						units = new DoubleRecord[indexList.size];
						for(int i3 = 0; i3 < units.length; i3++)
							units[i3] = (DoubleRecord)indexList.items[i3];
						chunk.children = units;
					}
				}
				chunkList.add(chunk);
				// Several type codes may point to the same chunk.
				for(int i1 = 0; i1 < indices.length; i1++)
					typeCodes[indices[i1]].link = chunk;
			}
			else if(sectionType == 3)
				marker = new NameIndex(stream, stream.position());
			// Seeking to the recorded end skips whatever the branches above did not read.
			stream.seek(sectionEnd);
		}
		chunks = new SearchNode[chunkList.size];
		for(int i0 = 0; i0 < chunks.length; i0++)
			chunks[i0] = (SearchNode)chunkList.items[i0];
	}

	/**
	 * Clears every mark that matchFeature sets, so each query starts with no chunk, type or
	 * property selected and with both costs at their maximum.
	 */
	protected void resetState() {
		for(int i0 = 0; i0 < chunks.length; i0++) {
			SearchNode chunk = chunks[i0];
			chunk.closed = false;
			chunk.pending.clear();
			chunk.minCost = Integer.MAX_VALUE;
			chunk.bestCost = Integer.MAX_VALUE;
			chunk.heuristic = 0;
			chunk.ids = null;
		}
		for(int i1 = 0; i1 < typeCodes.length; i1++) {
			LinkInfo link = typeCodes[i1];
			link.visited = false;
		}
		for(int i2 = 0; i2 < propertyNames.length; i2++) {
			PropertyName env = propertyNames[i2];
			env.marked = false;
		}
	}

	/**
	 * Marks what one request needs: its type, the chunk holding that type and the properties to
	 * decode. A chunk's heuristic keeps the largest ppu asked of it, its two costs keep the
	 * smallest sizes asked, and its pending list gathers every request box. A request without a
	 * type is repeated, on a copy, for each type in the table.
	 */
	protected void matchFeature(FeatureRequest key, long[] renderIds) {
		if(key.type != null) {
			if(key.boundingBox.intersects(bounds)) {
				LinkInfo type = (LinkInfo)typeIndex.get(key.type);
				if(type != null) {
					SearchNode node = type.link;
					// When object ids are given, the type is used only if at least one id lies in
					// the chunk's range from index up to, but not including, rank.
					if(renderIds != null) {
						int i2 = 0;
						for(i2 = 0; i2 < renderIds.length; i2++) {
							long id = renderIds[i2];
							if((node.index <= id) && (id < node.rank))
								break;
						}
						if(i2 >= renderIds.length)
							return;
					}
					String[] attrs = key.loadProperties;
					// Listed properties that the header does not name are ignored; a request with
					// no list selects all properties.
					if(attrs != null) {
						for(int i1 = 0; i1 < attrs.length; i1++) {
							String attr = attrs[i1];
							PropertyName envelope = (PropertyName)propertyIndex.get(attr);
							if(envelope != null)
								envelope.marked = true;
						}
					}
					else {
						for(int i0 = 0; i0 < propertyNames.length; i0++) {
							PropertyName envelope = propertyNames[i0];
							envelope.marked = true;
						}
					}
					type.visited = true;
					node.closed = true;
					if(key.ppu > node.heuristic)
						node.heuristic = key.ppu;
					// Sizes become grid steps, truncated: a minBbWidth of 0.5 at scale 0.01 gives
					// 50.
					int minCost = (int)(key.minBbWidth / scale);
					int maxCost = (int)(key.minBbHeight / scale);
					node.pending.addAll(key.boundingBox);
					if(node.minCost > minCost)
						node.minCost = minCost;
					if(node.bestCost > maxCost)
						node.bestCost = maxCost;
				}
			}
		}
		else {
			for(int i2 = 0; i2 < typeCodes.length; i2++) {
				LinkInfo info = typeCodes[i2];
				String typeName = info.name;
				FeatureRequest key1 = new FeatureRequest(key);
				key1.type = typeName;
				matchFeature(key1, renderIds);
			}
		}
	}

	/**
	 * Swaps the block cache and clears its active set, as query also does.
	 */
	public void beginFrame() {
		blockCache.swap();
		blockCache.clearActive();
	}

	/**
	 * Runs one load block. It reads the chunks on first use, clears the marks and counters, marks
	 * what each request needs, then renders each closed chunk in order. It stops after a chunk
	 * when the listener reports an abort. The block cache's active set is cleared whether or not
	 * the region meets the file bounds.
	 */
	public void query(FeatureLoadBlock block) throws Exception {
		blockCache.swap();
		if(block.region.intersects(bounds)) {
			if(chunks == null)
				readChunks();
			FeatureRequest[] requests = block.requests;
			resetState();
			featureCount = 0;
			extraCount = 0;
			segmentCount = 0;
			chunkCount = 0;
			readCount = 0;
			readBytes = 0;
			for(int i0 = 0; i0 < requests.length; i0++)
				matchFeature(requests[i0], block.objectIds);
			for(int i1 = 0; i1 < chunks.length; i1++) {
				SearchNode chunk = chunks[i1];
				// Every chunk gets the block's object ids, which renderChunk uses to widen its
				// extra-part search.
				chunk.ids = block.objectIds;
				if(chunk.closed) {
					chunkCount++;
					renderChunk(chunk);
					if((listener != null) && listener.isAborted())
						break;
				}
			}
			blockCache.clearActive();
		}
		else
			blockCache.clearActive();
	}
	
	/**
	 * Turns each box into four ints, minX, minY, maxX and maxY, in grid steps truncated toward
	 * zero: a minX of 1.0 and a width of 0.5 at scale 0.01 give 100 and 150.
	 */
	protected int[] toPixels(BoundingBoxList areas) {
		int count = areas.size();
		int[] out = new int[count * 4];
		for(int i0 = 0; i0 < count; i0++) {
			BoundingBox box = areas.get(i0);
			out[i0 * 4 + 0] = (int)(box.minX / scale);
			out[i0 * 4 + 1] = (int)(box.minY / scale);
			out[i0 * 4 + 2] = (int)((box.minX + box.width) / scale);
			out[i0 * 4 + 3] = (int)((box.minY + box.height) / scale);
		}
		return out;
	}

	/**
	 * Walks the chunk's main index over the pending boxes and decodes each record of a marked type
	 * into a feature. It then searches the chunk's additional index blocks for extra parts, merges
	 * them into cached features, and finally adds the features to the render context. The cursor
	 * leaves reader at each record's payload and fills tmpBounds with the record's grid bounds.
	 */
	public void renderChunk(SearchNode chunk) throws Exception {
		BaseRecord root = chunk.edge;
		int defaultType = chunk.parent;
		boolean modified = renderContext.hasProcessor();
		int[] pixels = toPixels(chunk.pending);
		// detail scales the full unsigned 32-bit span: detail 0 gives 0 and detail 1 gives
		// 0xffffffff.
		long range = 0xffffffffL * detail;
		RangeReader cursor = new RecordLocator(pixels, chunk.minCost, chunk.bestCost, chunk.ids, root, renderContext, range);
		for(long id; (id = cursor.readRange(reader, tmpBounds)) >= 0; ) {
			// On abort, the features read so far are dropped and are not added to the context.
			if((listener != null) && listener.isAborted()) {
				features.clear();
				return;
			}
			segmentCount++;
			int flag = 0, typeCode = defaultType;
			// Older files store a one-byte type code, masked so that codes 128 to 255 stay
			// positive. Newer files store a flag varint, and store a type code only when the chunk
			// has no single default type.
			if(version < 0x00030000) {
				typeCode = (int)reader.bytes[reader.pos++];
				typeCode &= 0xff;
				if(!typeCodes[typeCode].visited)
					continue;
			}
			else {
				flag = VarintCodec.readUnsigned(reader);
				if(defaultType < 0) {
					typeCode = VarintCodec.readUnsigned(reader);
					if(!typeCodes[typeCode].visited)
						continue;
				}
			}
			Feature feature = new Feature();
			feature.id = id;
			feature.type = typeCodes[typeCode].name;
			if(modified)
				feature.flags |= 1;
			// Bounds collapsed to one cell mean a point, and no geometry payload is read for it.
			if((tmpBounds.minX != tmpBounds.maxX) || (tmpBounds.minY != tmpBounds.maxY)) {
				Shape geom = null;
				// Flag bit 1 marks a shape with a feature id whose extra parts may come from the
				// additional index blocks; the feature is cached under that id.
				if((flag & 1) != 0) {
					ShapeRecord shape0 = new ShapeRecord();
					readFeature(reader, tmpBounds, shape0, false);
					geom = shape0;
					feature.geometry = geom;
					featureCache.put(shape0.featureId, feature);
				}
				else {
					geom = readGeometry(reader, tmpBounds);
					feature.geometry = geom;
				}
			}
			else {
				Point2 pt = new Point2(scale * tmpBounds.minX, scale * tmpBounds.minY);
				feature.geometry = pt;
			}
			// Attributes follow the geometry, so the geometry decoders must leave reader just past
			// their data.
			feature.properties = readAttributes(reader);
			featureCount++;
			features.add(feature);
		}
		readCount += root.getReadCount();
		readBytes += root.getHitCount();
		// When object ids are given, the extra-part search uses the envelopes of the features just
		// read, and of the context's features for those ids, in place of the pending request
		// boxes.
		if(chunk.ids != null) {
			BoundingBoxList bounds0 = new BoundingBoxList();
			BoundingBox box = new BoundingBox();
			for(int i0 = 0; i0 < features.size; i0++) {
				Feature feature = (Feature)features.items[i0];
				feature.geometry.toEnvelope(box);
				bounds0.add(box);
			}
			for(int i1 = 0; i1 < chunk.ids.length; i1++) {
				Feature feature = renderContext.getFeature(chunk.ids[i1]);
				if(feature != null) {
					feature.geometry.toEnvelope(box);
					bounds0.add(box);
				}
			}
			pixels = toPixels(bounds0);
		}
		DoubleRecord[] children = chunk.children;
		if(children != null)
			synchronized(renderContext.getLock()) {
				for(int i2 = 0; i2 < children.length; i2++) {
					DoubleRecord child = children[i2];
					// An additional block is searched only when its value is at most the largest
					// ppu requested for this chunk.
					if(!(chunk.heuristic < child.value)) {
						RangeReader cursor0 = child.createSearch(pixels);
						while((cursor0.readRange(reader, tmpBounds)) >= 0) {
							segmentCount++;
							extraCount++;
							// Each extra part is decoded into the shared candidate and merged only
							// if a feature with its id was cached; otherwise it is dropped.
							readFeature(reader, tmpBounds, candidate, false);
							Feature feature = (Feature)featureCache.get(candidate.featureId);
							if(feature != null)
								((ShapeRecord)feature.geometry).mergeFrom(candidate);
						}
						readCount += child.getReadCount();
						readBytes += child.getHitCount();
					}
				}
			}
		// Features go to the context under its lock, and the listener gets one step for each chunk
		// that produced features.
		if(features.size > 0) {
			synchronized(renderContext.getLock()) {
				for(int i0 = 0; i0 < features.size; i0++) {
					Feature feature = (Feature)features.items[i0];
					renderContext.addFeature(feature);
				}
			}
			features.clear();
			if(listener != null)
				listener.reportStep();
		}
	}

	/**
	 * Reads a count, then pairs of property index and string, and keeps only the properties marked
	 * for this query. Unmarked values are skipped rather than read, so the reader stays aligned
	 * with the next record.
	 */
	public PropertyBase readAttributes(BinaryReader in) {
		PropertyBase out = new ArrayPropertyMap();
		int length = in.readInt();
		for(int i0 = 0; i0 < length; i0++) {
			int index = in.readInt();
			PropertyName env = propertyNames[index];
			if(!env.marked)
				VarintCodec.skipString(in);
			else {
				String value = VarintCodec.readStringInto(in, charBuffer);
				out.setProperty(env.name, value);
			}
		}
		return out;
	}
	
	/**
	 * Chooses the shape by mode: by default a new Polygon with its bounds set, when compact a
	 * LineShape built point by point, and when buffered a ShapeView over the reused shapeBuffer.
	 * In every mode the bounds give the origin that the deltas start from.
	 */
	public Shape readGeometry(BinaryReader in, com.galrodor.d.a.b.query.BoundingBox bounds) {
		if(!buffered) {
			if(!compact) {
				Polygon out = new Polygon();
				decodeShapeBuffer(in, bounds.minX, bounds.minY, out, true);
				out.setBounds(bounds.minX * scale, bounds.minY * scale, (bounds.maxX - bounds.minX) * scale, (bounds.maxY - bounds.minY) * scale);
				return out;
			}
			else {
				LineShape out = new LineShape();
				decodePoints(in, bounds.minX, bounds.minY, out);
				return out;
			}
		}
		else {
			decodeShapeBuffer(in, bounds.minX, bounds.minY, shapeBuffer, false);
			return new ShapeView(scale, shapeBuffer);
		}
	}
	
	/**
	 * Decodes a point list straight from the reader's bytes and moves its position past them. The
	 * layout is a varint count, then for each point an optional command byte and two zigzag varint
	 * deltas. The deltas are added to a running grid position that starts at the given origin and
	 * is scaled when stored. drawing selects resize plus a direct count, in place of setCount, to
	 * size the path.
	 */
	public void decodeShapeBuffer(BinaryReader in, int originX, int originY, CoordPath parent, boolean drawing) {
		byte[] input = in.bytes;
		int index = in.pos;
		int count;
		byte cmd;
		int count1 = 0, next = 0;
		// varint point count
		for(;; index++) {
			int n = (int)input[index];
			// Each byte adds 7 bits, most significant group first, and a set top bit means more
			// bytes follow: 0x81 0x05 gives 133.
			next = (next << 7) | (0x7f & n);
			if((n & 0x80) == 0x80)
				continue;
			index++;
			break;
		}
		count = next;
		if(!drawing)
			parent.setCount(next);
		else {
			parent.resize(next);
			parent.count = next;
		}
		double[] xs = parent.xs;
		double[] ys = parent.ys;
		byte[] commands = parent.commands;
		cmd = 0;
		for(int i0 = 0; i0 < count; i0++) {
			int i1 = 0;
			// A command byte is due when i0 reaches count1. With the top bit set, its low 7 bits
			// are the command and a varint run length says how many points share it; otherwise it
			// covers one point.
			if(i0 == count1) {
				cmd = input[index++];
				if((cmd & 0x80) != 0) {
					cmd &= 0x7f;
					// varint run length of this command
					for(i1 = 0;; index++) {
						int n = (int)input[index];
						i1 = (i1 << 7) | (0x7f & n);
						if((n & 0x80) == 0x80)
							continue;
						index++;
						break;
					}
					count1 += i1;
				}
				else
					count1++;
			}
			int pixelX = 0, pixelY = 0;
			
			// zigzag-encoded x delta
			for(i1 = 0;; index++) {
				int n = (int)input[index];
				i1 = (i1 << 7) | (0x7f & n);
				if((n & 0x80) == 0x80)
					continue;
				index++;
				break;
			}
			// Zigzag: even values map to half their value and odd ones to negatives, so 4 gives 2
			// and 5 gives -3.
			pixelX += (((i1 & 1) == 1) ? ~(i1 >>> 1) : (i1 >>> 1));
			
			// zigzag-encoded y delta
			for(i1 = 0;; index++) {
				int n = (int)input[index];
				i1 = (i1 << 7) | (0x7f & n);
				if((n & 0x80) == 0x80)
					continue;
				index++;
				break;
			}
			pixelY += (((i1 & 1) == 1) ? ~(i1 >>> 1) : (i1 >>> 1));
			// Deltas accumulate, so each point is relative to the previous one and the first point
			// is relative to the origin.
			originX += pixelX;
			originY += pixelY;
			xs[i0] = scale * originX;
			ys[i0] = scale * originY;
			commands[i0] = (byte)cmd;
		}
		// Written back only at the end, so the next read starts after the last point.
		in.pos = index;
	}

	/**
	 * Uses the same point and command layout as decodeShapeBuffer, but reads through VarintCodec
	 * and the reader's own position, and appends each scaled point with its command to the path.
	 */
	public void decodePoints(BinaryReader in, int originX, int originY, PointPath parent) {
		int total = VarintCodec.readUnsigned(in);
		byte cmd = 0;
		for(int count0 = 0, index = 0; index < total; index++) {
			if(index == count0) {
				cmd = (byte)in.readInt();
				if((cmd & 0x80) != 0) {
					cmd &= 0x7f;
					count0 += VarintCodec.readUnsigned(in);
				}
				else
					count0++;
			}
			originX += VarintCodec.readSigned(in);
			originY += VarintCodec.readSigned(in);
			parent.addCommand(cmd, scale * originX, scale * originY);
		}
	}

	/**
	 * Decodes a shape with a feature id: a leading varint id, then the same point layout as
	 * decodeShapeBuffer with a third varint per point, an unsigned id delta. The deltas are
	 * summed, so stored ids never decrease along the points: deltas 3, 0, 2 give 3, 3, 5.
	 */
	public void readFeature(BinaryReader in, com.galrodor.d.a.b.query.BoundingBox bounds, ShapeRecord out, boolean drawing) {
		byte[] input = in.bytes;
		int index = in.pos;
		int count;
		byte cmd;
		int count1, next = 0, feature = 0, id = 0;
		// varint feature id
		for(;; index++) {
			id = (int)input[index];
			next = (next << 7) | (id & 0x7f);
			if((id & 0x80) == 0x80)
				continue;
			index++;
			break;
		}
		out.featureId = next;
		// varint point count
		for(next = 0;; index++) {
			id = (int)input[index];
			next = (next << 7) | (id & 0x7f);
			if((id & 0x80) == 0x80)
				continue;
			index++;
			break;
		}
		count = next;
		if(!drawing)
			out.setCount(next);
		else {
			out.resize(next);
			out.pointCount = next;
		}
		double[] xs = out.xs;
		double[] ys = out.ys;
		int[] ids = out.ids;
		byte[] commands = out.commands;
		// Point deltas start from the record's grid minimum corner.
		int originX = bounds.minX;
		int originY = bounds.minY;
		count1 = 0;
		feature = 0;
		cmd = 0;
		for(int i0 = 0; i0 < count; i0++) {
			int i1 = 0;
			if(i0 == count1) {
				cmd = input[index++];
				if((cmd & 0x80) != 0) {
					cmd &= 0x7f;
					// varint run length of this command
					for(i1 = 0;; index++) {
						id = (int)input[index];
						i1 = (i1 << 7) | (id & 0x7f);
						if((id & 0x80) == 0x80)
							continue;
						index++;
						break;
					}
					count1 += i1;
				}
				else
					count1++;
			}
			int pixelX = 0, pixelY = 0;
			
			// zigzag-encoded x delta
			for(i1 = 0;; index++) {
				id = (int)input[index];
				i1 = (i1 << 7) | (id & 0x7f);
				if((id & 0x80) == 0x80)
					continue;
				index++;
				break;
			}
			pixelX += (((i1 & 1) == 1) ? ~(i1 >>> 1) : (i1 >>> 1));
			
			// zigzag-encoded y delta
			for(i1 = 0;; index++) {
				id = (int)input[index];
				i1 = (i1 << 7) | (id & 0x7f);
				if((id & 0x80) == 0x80)
					continue;
				index++;
				break;
			}
			pixelY += (((i1 & 1) == 1) ? ~(i1 >>> 1) : (i1 >>> 1));
			originX += pixelX;
			originY += pixelY;
			
			// varint id delta, accumulated over the points
			for(i1 = 0;; index++) {
				id = (int)input[index];
				i1 = (i1 << 7) | (id & 0x7f);
				if((id & 0x80) == 0x80)
					continue;
				index++;
				break;
			}
			feature += i1;
			xs[i0] = scale * originX;
			ys[i0] = scale * originY;
			commands[i0] = (byte)cmd;
			ids[i0] = feature;
		}
		in.pos = index;
		// Bounds come from the record's grid box, not from the decoded points.
		out.setBounds(scale * bounds.minX, scale * bounds.minY, scale * (bounds.maxX - bounds.minX), scale * (bounds.maxY - bounds.minY));
	}

	/**
	 * Resets the block cache and clears the feature cache used for merging extra parts.
	 */
	public void release() {
		blockCache.reset();
		featureCache.clear();
	}
}
