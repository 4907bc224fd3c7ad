// Stand-in for the Scout native engine (libscout), store catalogue by country: the catalogue is on
// the maker's server, so a load answers setNumProducts(0), no products, unless a test has put a
// country's products in (as the server would answer them through callBackProduct).
package com.talnevex.android.scout.map;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.talnevex.android.scout.map.AlphabeticProductLoader", isInAndroidSdk = false)
public class ShadowAlphabeticProductLoader {

	public static final Map<String, MMTileBundle[]> catalog = new HashMap<String, MMTileBundle[]>();

	@RealObject
	private AlphabeticProductLoader loader;

	@Implementation
	protected void nativeLoadProducts(String letters, String countryID, int offset, int limit) {
		MMTileBundle[] products = catalog.containsKey(countryID) ? catalog.get(countryID) : new MMTileBundle[0];
		loader.setNumProducts(products.length);
		for (MMTileBundle p : products)
			loader.callBackProduct(p.bundle_id, p.productID, p.version, p.name, p.subtitle, p.citylist, p.price, p.size, p.cacheSize,
					p.cacheOffset, p.bboxNorth, p.bboxEast, p.bboxSouth, p.bboxWest, p.minResolution, p.maxResolution, p.country,
					p.previewFilename, p.preview2Filename, p.previewlat, p.previewlng, p.maptype, p.isOffline);
	}

	@Resetter
	public static void reset() {
		catalog.clear();
	}
}
