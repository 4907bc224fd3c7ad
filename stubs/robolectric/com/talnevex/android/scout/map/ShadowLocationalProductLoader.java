// Stand-in for the Scout native engine (libscout), store catalogue by location: the catalogue is
// on the maker's server, so a load answers setNumProducts(0), no products.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.map.LocationalProductLoader", isInAndroidSdk = false)
public class ShadowLocationalProductLoader {

	@RealObject
	private LocationalProductLoader loader;

	@Implementation
	protected void nativeLoadProducts(double lat, double lng, int offset, int limit) {
		loader.setNumProducts(0);
	}
}
