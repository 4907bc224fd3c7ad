package com.talnevex.android.scout.map;

public class VoucherItem {
	private String data;
	
	/**
	 * Back-reference to the list that created this item.
	 */
	final VoucherList owner;
	
	public VoucherItem(VoucherList list) {
		owner = list;		
		data = null;
	}
	
	public void setData(String voucher) {
		data = voucher;
	}
	
	public String getData() {
		return data;
	}
}
