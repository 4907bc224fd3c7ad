/*
 * Callback receiving a MapStoreProduct once it is ready.
 */
package com.talnevex.android.scout.map;

public interface ProductListener {
	void onProductReady(MapStoreProduct prod);
}
