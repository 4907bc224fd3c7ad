/*
 * Requests a page of map products from native code by first letter and country, then collects the
 * results as they are handed back. loadProducts clears loaded, sets pending and calls the native
 * method. setNumProducts must then size the array before callBackProduct fills it, one product per
 * call, in arrival order. When the count is reached, loaded is set and every registered listener
 * receives onSessionResponse with this loader. An empty result notifies listeners at once but
 * leaves loaded false.
 */
package com.talnevex.android.scout.map;

import java.util.Vector;

public class AlphabeticProductLoader {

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
	private int numProducts = 0;
	private String countryID;

	/**
	 * @uml.property  name="tileBundleListener"
	 * @uml.associationEnd  multiplicity="(0 -1)"
	 */
	private Vector<SessionListener> tileBundleListener = null;
	
	
	/**
	 * Before loading finishes, stores the listener once in a lazily created vector; once loaded,
	 * calls it at once instead of keeping it. Because an empty result leaves loaded false, a
	 * listener added after one is stored rather than called.
	 */
	public synchronized void addListener(SessionListener lst)
	{
		if(!loaded){
			if(tileBundleListener == null)
				tileBundleListener = new Vector<SessionListener>();
			
			if(tileBundleListener.contains(lst) == false)
				tileBundleListener.add(lst);

		}else{
			lst.onSessionResponse(this);
		}
	}
	
	/**
	 * Wraps one product's fields in a new MMTileBundle and puts it in the next free slot.
	 * setNumProducts must have sized tilebundles first, and calls must not exceed the announced
	 * count.
	 */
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
		tilebundles[loadCount++] = product;
		// For example, after setNumProducts(3) the third call raises loadCount to 3, so listeners
		// are notified exactly once.
		if(loadCount == numProducts)
		{
			loaded = true;
			pending = false;
			// Send notification of loaded products to listener
			if(tileBundleListener != null){
				for(int i=0; i < tileBundleListener.size(); i++) {
					SessionListener l = tileBundleListener.get(i);
					
					if(l != null)
						l.onSessionResponse(this);
				}
			}
			
		}
		
	}
	/**
	 * Counts array slots, which is the announced total, so during loading it includes slots not
	 * yet filled.
	 */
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
	public synchronized MMTileBundle getTileBundleFromProductId(String productId)
	{
		// Returns null until loading has completed; afterwards it does a linear search, and the
		// first matching productID wins.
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
	 * The given listener is appended without the duplicate check addListener makes, and listeners
	 * from earlier loads stay registered.
	 */
	public synchronized void loadProducts(String letter, String countryID, int offset, 
										  int limit, SessionListener tileBundleListener)
	{
		loaded = false;
		if(tileBundleListener  != null){
			if(this.tileBundleListener == null) this.tileBundleListener = new Vector<SessionListener>();
			this.tileBundleListener.add(tileBundleListener);
		}
		this.offset = offset;
		this.limit = limit;
		this.countryID = countryID;
		pending = true;
		nativeLoadProducts(letter, countryID, offset, limit);
	}
	public synchronized void removeListener(SessionListener tileBundleListener)
	{
		if(this.tileBundleListener != null){
			this.tileBundleListener.remove(tileBundleListener);
		}
	}
	/**
	 * Starts a new result by replacing the array and resetting the fill counter.
	 */
	public synchronized void setNumProducts(int n)
	{
		numProducts = n;
		if(numProducts != 0) {
			tilebundles = new MMTileBundle[numProducts];
			loadCount = 0;
		}else{
			// With zero products, loading ends here: pending is cleared and listeners are told,
			// but loaded stays false, so getTileBundleFromProductId keeps returning null.
			tilebundles = new MMTileBundle[0];
			loadCount = 0;
			pending = false;
			loaded = false;
			// Send notification of the empty result to listener
			if(tileBundleListener != null){
				for(int i=0; i < tileBundleListener.size(); i++) {
					SessionListener l = tileBundleListener.get(i);
					
					if(l != null)
						l.onSessionResponse(this);
				}
			}
		}
	}
	private native void nativeLoadProducts(String letters,String countryID,int offset, int limit);

}
