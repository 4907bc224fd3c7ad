/*
 * Holds one product's id and name, bound to the ProductGroup it belongs to.
 */
package com.talnevex.android.scout.map;

public class ProductItem {
	public String productId;
	public String productName;
	
	final ProductGroup group;
	
	public ProductItem(ProductGroup grp) {
		group = grp;		
		productId = null;
		productName = null;
	}
}
