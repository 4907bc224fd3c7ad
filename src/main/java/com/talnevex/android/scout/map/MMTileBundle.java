/*
 * Holds one map product's data in public fields that the product loaders fill through setData and
 * callers read directly. setData assigns all 23 fields from its arguments in one call.
 */
package com.talnevex.android.scout.map;

/**
 * Product data of a bundle of map tiles.
 */
public class MMTileBundle {
	public long bundle_id;
	/**
	 * @uml.property  name="productID"
	 */
	public String productID;
	public int version;
	/**
	 * @uml.property  name="name"
	 */
	public String name;
	/**
	 * @uml.property  name="subtitle"
	 */
	public String subtitle;
	/**
	 * @uml.property  name="citylist"
	 */
	public String citylist;
	public String price;
	public long size;
	public boolean isOffline;
	/**
	 * @uml.property  name="cacheSize"
	 */
	public long cacheSize;
	/**
	 * @uml.property  name="cacheOffset"
	 */
	public long cacheOffset;
	
	/**
	 * @uml.property  name="bboxNorth"
	 */
	public double bboxNorth;
	/**
	 * Together with bboxNorth these give the product's bounding box; setData takes them in north,
	 * east, south, west order.
	 */
	public double bboxEast;
	public double bboxSouth;
	public double bboxWest;
	
	public int minResolution, maxResolution;
	/**
	 * @uml.property  name="country"
	 */
	public String country;
	/**
	 * @uml.property  name="previewFilename"
	 */
	public String previewFilename;
	public String preview2Filename;
	public double previewlat;
	public double previewlng;
	/**
	 * @uml.property  name="maptype"
	 */
	public String maptype;
	/**
	 * Leaves every field at its Java default (0, false or null) until setData is called.
	 */
	public MMTileBundle(){}; 
	
	/**
	 * Arguments follow this parameter order, not the field declaration order: size comes before
	 * cacheSize and cacheOffset, and isOffline comes last. Swapping same-typed arguments compiles
	 * but silently stores values in the wrong fields.
	 */
	public void setData(long bundle_id, String productID, int version, String name, String subtitle, String citylist, String price, 
			long size, long cacheSize, long cacheOffset, double bboxNorth, double bboxEast, double bboxSouth, 
			double bboxWest, int minResolution, int maxResolution, String country,
			String previewFilename, String preview2Filename, double previewlat, double previewlng,
			String maptype, boolean isOffline)
	{
		this.bundle_id = bundle_id;
		this.productID = productID;
		this.version = version;
		this.name = name;
		this.subtitle = subtitle;
		this.citylist = citylist;
		this.price = price;
		this.size = size;
		this.cacheSize = cacheSize;
		this.cacheOffset = cacheOffset;
		this.bboxNorth = bboxNorth;
		this.bboxEast = bboxEast;
		this.bboxSouth = bboxSouth;
		this.bboxWest = bboxWest;
		this.minResolution = minResolution;
		this.maxResolution = maxResolution;
		this.country = country;
		
		this.previewFilename = previewFilename;
		this.preview2Filename = preview2Filename;
		this.previewlat = previewlat;
		this.previewlng = previewlng;
		
		this.maptype = maptype;
		
		this.isOffline=isOffline;

	}
	public void setDataFromID(long bundle_id)
	{
	}
	private native void nativeSetDataFromID(long bundle_id);
}
