/*
 * Requests a page of map products near a latitude and longitude from native code and collects the
 * results handed back. The flow matches the letter-based loader: loadProducts sets pending, and
 * setNumProducts sizes the array. callBackProduct then fills one slot per call until the count is
 * reached. Unlike that loader, it holds a single listener, and an empty result counts as loaded.
 */
package com.talnevex.android.scout.map;

public class LocationalProductLoader {

	/**
	 * @uml.property  name="tilebundles"
	 * @uml.associationEnd  multiplicity="(0 -1)"
	 */
	private MMTileBundle[] tilebundles;
	private boolean loaded = false;
	private boolean pending = false;
	private boolean initLoad = false;
	
	private int loadCount = 0;
	private int offset;
	private int limit;
	private double lat;
	private double lng;
	private int numProducts = 0;

	/**
	 * @uml.property  name="tileBundleListener"
	 * @uml.associationEnd  multiplicity="(0 -1)"
	 */
	private SessionListener tileBundleListener = null;
	
	public synchronized void callBackProduct(long bundle_id, String productID,
			int version, String name, String subtitle, String citylist, String price, long size, 
			long cacheSize, long cacheOffset, double bboxNorth, double bboxEast, double bboxSouth, 
			double bboxWest, int minResolution, int maxResolution, String country,
			String previewFilename, String preview2Filename, double previewlat, double previewlng,
			String maptype, boolean isOffline)
	{
		MMTileBundle product = new MMTileBundle();
		product.setData(bundle_id, productID, version, name, subtitle, citylist, price, size, 
				cacheSize, cacheOffset, bboxNorth, bboxEast, bboxSouth, 
				bboxWest, minResolution, maxResolution, country, previewFilename, preview2Filename,
				previewlat, previewlng, maptype, isOffline);
		// setNumProducts must run first so the array exists and has room for this index.
		tilebundles[loadCount++] = product;
		// With setNumProducts(2), the second call completes the load and notifies the listener
		// once.
		if(loadCount == numProducts)
		{
			loaded = true;
			pending = false;
			// Send notification of loaded products to listener
			if(tileBundleListener != null){
				tileBundleListener.onSessionResponse(this);
			}
			
		}
		
	}
	public int getNumberOfProducts()
	{
		if(tilebundles != null)
			return tilebundles.length;
		return 0;
	}
	public MMTileBundle[] getProducts()
	{
		return tilebundles;
	}
	/**
	 * Returns null while loading is incomplete; otherwise the first bundle whose productID equals
	 * the argument.
	 */
	public synchronized MMTileBundle getTileBundleFromProductId(String productId)
	{
		if(tilebundles == null || loaded == false) return null;
		
		for(int i=0;i<tilebundles.length;i++)
		{
			if(tilebundles[i].productID.equals(productId))
				return tilebundles[i];
		}
		return null;
	}
	public boolean isLoaded()
	{
		return loaded;
	}
	public boolean isPending()
	{
		return pending;
	}
	/**
	 * Replaces any earlier listener, so only the caller of the latest load is notified; passing
	 * null means nobody is.
	 */
	public synchronized void loadProducts(double lat, double lng,int offset, int limit, SessionListener tileBundleListener)
	{
		loaded = false;
		this.tileBundleListener = tileBundleListener;
		this.offset = offset;
		this.limit = limit;
		this.lat = lat;
		this.lng = lng;
		pending = true;
		nativeLoadProducts(lat, lng, offset, limit);
	}
	public synchronized void removeListener(SessionListener tileBundleListener)
	{
		if(this.tileBundleListener != null){
			// Clears the listener only if the same instance is passed, so a stale caller cannot
			// remove a newer listener.
			if(this.tileBundleListener == tileBundleListener) this.tileBundleListener = null;
		}
	}
	public synchronized void setNumProducts(int n)
	{
		numProducts = n;
		// The array is always replaced, including a zero-length one when the result is empty.
		tilebundles = new MMTileBundle[numProducts];
		loadCount = 0;
		// An empty result finishes the load immediately with loaded true, so isLoaded reports
		// completion and lookups search an empty array.
		if(numProducts == 0) {
			pending = false;
			loaded = true;
			// Send notification of loaded products to listener
			if(tileBundleListener != null){
				tileBundleListener.onSessionResponse(this);
			}
		}
	}
	private native void nativeLoadProducts(double lat, double lng,int offset, int limit);

}
