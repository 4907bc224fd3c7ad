// Stand-in for the Scout native engine (libscout), store catalogue by country: the catalogue is on
// the maker's server, so a load answers setNumProducts(0), no products.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.map.AlphabeticProductLoader", isInAndroidSdk = false)
public class ShadowAlphabeticProductLoader {

	@RealObject
	private AlphabeticProductLoader loader;

	@Implementation
	protected void nativeLoadProducts(String letters, String countryID, int offset, int limit) {
		loader.setNumProducts(0);
	}
}
