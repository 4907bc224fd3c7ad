package com.galrodor.d.a.f.routing;

import com.galrodor.core.util.OpenHashtable;
import com.galrodor.map.engine.util.collection.NameCache;
import com.galrodor.jni.MicroMap.Database2;
import com.galrodor.jni.MicroMap.GeoMapDirect;
import com.galrodor.jni.MicroMap.MicroMapApi;
import com.galrodor.jni.MicroMap.Search;

/**
 * Helper class to deal with some of the specifics of the GeoMap API, i.e., to
 * write the fids for the map API.
 * 
 */
public class GeoFeature
{
	// classwide scratch buffer
	private static long[]			featureBuffer		= new long[32];
	/**
	 * featureBuffer and this buffer are static, so every instance shares them. fetchFeatureIds
	 * grows featureBuffer to the requested count and never shrinks it. This one holds the single
	 * id read by getFirstFeatureId.
	 */
	private static long[]			singleBuffer		= new long[1];
	
	// classwide cache: we assume the content of the geofeature
	// description changes rarely, so we cache all results for all
	// features.
	private static NameCache		descriptionCache	= new NameCache();

	// map and cursor
	private Database2				map					= null;
	private Search					mapHandle			= null;
	private long					featureIndex		= -1;

	// properties
	private String					name				= null;
	private String					category			= null;
	private String					description			= null;

	// derived properties
	private long					mapId				= 0;
	/**
	 * These fields start at 0, and the lazy getters accept 0 as an already loaded value. bind sets
	 * them to -1, meaning not loaded. So an instance must be bound or copied before the getters
	 * are used.
	 */
	private long					nameId				= 0;
	private long					typeId				= 0;
	private int						shapeId				= 0;
	private int						featureCount		= 0;
	/**
	 * Stays -1 until a unique id is read or setFeatureId assigns one. It also keys the class-wide
	 * description cache.
	 */
	private long					featureId			= -1;

	/**
	 * constructor without initialization
	 */
	public GeoFeature()
	{}
	
	/**
	 * Duplicate an initialized FeatureHandler.
	 */
	public GeoFeature(GeoFeature v)
	{
		copyFrom(v);
	}

	/**
	 * Constructs an init'ed search object.
	 */
	public GeoFeature(Database2 map, Search module, int name)
	{
		bind(map, module, name);
	}

	/**
	 * Get the precompiled name value of the feature (cached).
	 */
	private String getCategory()
	{
		if (category == null)
			category = MicroMapApi.getSearchNameValuePrecompiled(mapHandle, featureIndex);
		return category;
	}

	/**
	 * (Re)bind object to search item.
	 */
	public void bind(Database2 map, Search handle, int index)
	{
		this.map = map;
		mapHandle = handle;
		featureIndex = index;

		name = MicroMapApi.getSearchNameValue(handle, index);
		description = null;
		category = null;

		mapId = -1;
		nameId = -1;
		typeId = -1;
		shapeId = -1;
		featureCount = -1;
		featureId = -1;
	}

	/**
	 * Get the map identifier.
	 */
	public long getMapId()
	{
		if (mapId >= 0)
			return mapId;
		
		mapId = MicroMapApi.getSearchNameMapIndex(mapHandle, featureIndex);
		return mapId;
	}

	/**
	 * Get the name identifier.
	 */
	public long getNameId()
	{
		if (nameId >= 0)
			return nameId;
		
		nameId = MicroMapApi.getSearchNameValueIndex(mapHandle, featureIndex);
		return nameId;
	}

	/**
	 * Get the type identifier.
	 */
	public long getTypeId()
	{
		if (typeId >= 0)
			return typeId;
		
		typeId = MicroMapApi.getSearchNameTypeIndex(mapHandle, featureIndex);
		return typeId;
	}

	/**
	 * Get the shape types.
	 */
	public long getShapeId()
	{
		if (shapeId >= 0)
			return shapeId;
		
		shapeId = MicroMapApi.getSearchNameShapeTypes(mapHandle, featureIndex);
		return shapeId;
	}

	/**
	 * Get the number of feature items of that name/category.
	 */
	public int getFeatureCount()
	{
		// number of features
		if (featureCount >= 0)
			return featureCount;
		
		// The getters are called instead of the fields, so the map, type and name ids are loaded
		// as a side effect. fetchFeatureIds reads those fields directly and relies on this.
		featureCount = 
			MicroMapApi.getDatabaseObjectNum(map, getMapId(), getTypeId(), getNameId());
		return featureCount;
	}

	/**
	 * If the feature index points to a unique map feature, this method returns the feature identifier. If no or
	 * multiple objects match the index combination, the method returns -1.
	 * 
	 * @return unique feature identifier or -1;
	 */
	public long getFirstFeatureId()
	{
		// return unique identifier or -1 if not unique id was found
		if (getFeatureCount() == 1)
		{
			// If featureId is already set, this just copies it back. Otherwise exactly one id is
			// fetched from the map and packed.
			fetchFeatureIds(singleBuffer, 0, null);
			featureId = singleBuffer[0];
		}

		// With a count other than 1, featureId is left untouched and stays -1 after bind.
		return featureId;
	}

	/**
	 * This method fetches and buffers all properties associated to the feature.
	 * No further map access will be performed after this method call.
	 * 
	 * The feature count is included as a special case. As it may equal 
	 * one, reading the feature identifers must take place, then. 
	 * So, we better do it here. 
	 */
	public void preload()
	{
		getCategory();
		getShapeId();
		// This goes through getFeatureCount, so the count and the map, type and name ids are
		// loaded as well.
		getFirstFeatureId();
	}
	
	/**
	 * Check whether this feature differs from the given one.
	 */
	public boolean differsFrom(GeoFeature f)
	{
		// different if the names are different
		if (!name.equals(f.name))
			return true;

		// if unknown, just the names are the criteria
		if (f.mapId < 0)
			return false;
		
		// otherwise this object differs when the feature sources differ
		if (getMapId() != f.mapId)
			return true;

		// acceptable (returns the same position)
		return false;
	}

	/**
	 * Duplicate an initialized FeatureHandler.
	 */
	public void copyFrom(GeoFeature v)
	{
		map = v.map;
		mapHandle = v.mapHandle;
		featureIndex = v.featureIndex;

		name = v.name;
		category = v.category;
		description = v.description;

		mapId = v.mapId;
		nameId = v.nameId;
		typeId = v.typeId;
		shapeId = v.shapeId;
		featureCount = v.featureCount;
		featureId = v.featureId;
	}

	/**
	 * set the current feature as the element to analyze. It's the caller responsibility to ensure that the feature
	 * belongs to the current POI name.
	 */
	public void setFeatureId(long id)
	{
		// if the current feature is already associated to that id, don't change anything
		if (featureCount == 1 && featureId == id)
			return;

		// reset count, associate feature and drop the buffered description
		featureCount = 1;
		// Forcing the count to 1 makes getFeatureCount and fetchFeatureIds return this id without
		// querying the map.
		featureId = id;
		// The buffered description belongs to the old id and must be reloaded for the new one.
		description = null;
	}

	/**
	 * Get the common name.
	 */
	public String getName()
	{
		return name;
	}

	/** 
	 * Generate a truncated version of the name. 
	 */
	public String truncatedName(String label, OpenHashtable withRegion)
	{
		// start after the label
		int i = label.length();
		int l = name.length();
		
		// step over common field
		boolean fFirst = false;
		// Example: label "Main" and name "Main Street, Springfield". The space at index 4 is
		// skipped because no non-separator has come yet. The comma at index 11 ends the name,
		// giving "Main Street". A label at least as long as the name returns the whole name.
		for (; i < l; i++)
		{
			// non-separator character
			if (" +-,.:;/\\&$".indexOf(name.charAt(i)) < 0)
			{
				fFirst = true;
				continue;
			}
			
			// a separator only ends the name after a non-separator
			if (!fFirst)
				continue;
			
			return name.substring(0, i);
		}

		return name;
	}

	/**
	 * Get the common name and the associated description (if any). 
	 */
	public String getDescription()
	{
		// get description from cache or lazy-load it
		if (description == null)
		{
			// check classwide cache first
			description = featureId >= 0 ? (String) descriptionCache.get(featureId) : null;
			// Only real ids (>= 0) use the class-wide cache. A null result leaves the field null,
			// so the next call looks it up again.
			if (description == null)
			{
				// load and cache
				description = GeoMapDirect.getFeatureDescription(map.nativePtr, featureId, name);
				if (featureId >= 0)
					descriptionCache.put(featureId, description);
			}
		}

		return description;
	}

	/**
	 * Compare the object label against the name + description and if it starts with the label,
	 * return the string. 
	 */
	public String matchWithDescription(String label, OpenHashtable withRegion)
	{
		// first check if there is a description in the first place
		String desc = getDescription();
		// Without a description, the plain name is returned without comparing it to the label.
		if (desc == null || desc.length() == 0)
			return name;
		
		String full = name + " " + desc;
		desc = MicroMapApi.precompileName(full);
		// match against the precompiled text, but return the displayable one
		int l = label.length();
		// The label is compared with the precompiled text, ignoring case, but the displayable text
		// is returned. null means no match.
		if (desc.length() >= l && desc.regionMatches(true, 0, label, 0, l))
			return full;

		// nope
		return null;
	}

	/**
	 * Get the associated unique feature IDs in the return array. The method returns the number of updated elements.
	 * If a region name is given, only the features of that region are returned.
	 */
	public int fetchFeatureIds(long[] dst, int ofs, String locale)
	{
		// sanity
		int size = dst.length - ofs;
		// featureCount must already be loaded through getFeatureCount. While it is still -1,
		// nothing is written and 0 is returned. At most the free space after ofs is filled.
		int l = featureCount < size ? featureCount : size;
		if (l <= 0)
			return 0;

		// simple case, single feature and validated id
		if(featureId >= 0)
		{
			// A known id is already in packed form, so it is written as is.
			dst[ofs] = featureId;
			return 1;
		}
		
		// re-allocate buffer as required
		if (featureBuffer.length < l)
			featureBuffer = new long[l];

		// fetch as many ids as we can get and store them in the buffer
		int v = 0;
		// The map, type and name id fields are read directly here, so they must be loaded
		// beforehand.
		if (locale == null)
			v = MicroMapApi.getDatabaseObjectIds(map, mapId, typeId, nameId, featureBuffer, l);
		else
			v = MicroMapApi.getDatabaseObjectIdsTP(map, mapId, typeId, nameId, "Regionsname", locale, featureBuffer, l);
		
		// return in API format
		for (int i = 0; i < v; ++i)
			dst[i + ofs] = packFeatureId(featureBuffer[i]);

		return v;
	}
	
	/**
	 * Pack map ID and feature ID into a single long and return it.
	 */
	public long packFeatureId(long id)
	{
		long v = 0;

		// Layout: bits 0-31 hold the feature id, bits 32-47 the map id and bits 48-55 the shape
		// types. Higher bits of each part are dropped. Example: id 5, map 3, shape 2 gives
		// 0x0002000300000005.
		v |= (id & 0xffffffffL);
		v |= (getMapId() & 0xffff) << 32;
		v |= (getShapeId() & 0xff) << 48;

		return v;
	}

	/**
	 * Get a string representation of the combined handler.
	 */
	@Override
	public String toString()
	{
		// write the index first
		String v = "";
		// Raw fields are printed, so values not yet loaded show as -1.
		v += "co=" + featureIndex + "  ";

		// now some internal numbers
		v += "[map=" + mapId + ", name=" + nameId + "] ";
		v += " type=" + typeId;
		v += " shape=" + shapeId;
		v += " fnum=" + featureCount;

		v += " name=";
		if (name != null)
			v += "'" + name + "'";
		else
			v += "<noname>";

		// description, if applicable
		if (description != null)
		{
			v += " (";
			v += description;
			v += ")";
		}

		// feature identifier, if known
		if (featureId >= 0)
		{
			v += ": featureId=";
			v += featureId;
		}

		// this is it
		return v;
	}
}
