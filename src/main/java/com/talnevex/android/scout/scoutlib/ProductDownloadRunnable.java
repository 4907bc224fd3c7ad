/*
 * Runnable that asks the owning region info fragment to show the dialog for one store product, so
 * the call can be queued and run later.
 */
package com.talnevex.android.scout.scoutlib;

import com.talnevex.android.scout.map.MapStoreProduct;

class ProductDownloadRunnable implements Runnable {
        final MapStoreRegionInfoFragment owner;
        final MapStoreProduct product;
        ProductDownloadRunnable(MapStoreRegionInfoFragment owner, MapStoreProduct p){
            this.owner=owner;
            this.product=p;
        }
        @Override
        public void run() {
            // display the product dialog
            owner.showProductDialog(product);
        }
    }
