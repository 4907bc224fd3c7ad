/*
 * Holds a numbered, named group of ProductItem entries in insertion order. Entries are read by
 * index or checked by product id.
 */
package com.talnevex.android.scout.map;

import java.util.ArrayList;

public class ProductGroup {
	private int groupId;
	private String groupName;
	private ArrayList<ProductItem> products;

	public ProductGroup() {
		groupId = 0;
		groupName = null;
		products = new ArrayList<ProductItem>();
	}
	
	public void setGroupId(int value) {
		groupId = value;
	}
	
	public void setGroupName(String value) {
		groupName = value;
	}
	
	public void addProduct(ProductItem item) {
		products.add(item);
	}
	
	public int getProductCount() {
		return products.size();
	}
	
	/**
	 * An index outside 0 to count-1 gives null instead of throwing.
	 */
	public ProductItem getProduct(int index) {
		if (index >= 0 && index < products.size())
			return products.get(index);
		
		return null;
	}
	
	/**
	 * Linear scan by productId; a null id gives false.
	 */
	public boolean hasProduct(String id) {
		boolean result = false;
		
		if (id != null) {
			for (int i = 0; i < products.size(); ++i) {
				ProductItem pi = products.get(i);
				if (id.equals(pi.productId)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
}
