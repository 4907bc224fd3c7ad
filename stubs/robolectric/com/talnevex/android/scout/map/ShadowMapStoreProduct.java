// Stand-in for the Scout native engine (libscout), store receipts: hands out product handles;
// restoring purchased maps and saving a receipt need the maker's store, so both answer Error.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.talnevex.android.scout.map.MapStoreProduct", isInAndroidSdk = false)
public class ShadowMapStoreProduct {

	static int nextPtr = 1;

	@RealObject
	private MapStoreProduct product;

	@Implementation
	protected int nativeCreate() {
		synchronized (ShadowMapStoreProduct.class) {
			return nextPtr++;
		}
	}

	@Implementation
	protected void nativeDestroy(int nativePTR) {
	}

	@Implementation
	protected boolean nativeRestoreMyMaps(int nativePTR) {
		product.Error(MapStoreProduct.ERRORCODE_ERROR);
		return false;
	}

	@Implementation
	protected boolean nativeSaveReceipt(String shop, String msg, int nativePTR) {
		product.Error(MapStoreProduct.ERRORCODE_ERROR);
		return false;
	}
}
