package com.talnevex.android.scout.map;

/**
 * A map voucher key, decoded and checked by the native code.
 * Type 1 is a region voucher for the region id, usable as often as given by usages.
 */
public class Voucher {
	
	private native void nativeSetKey(String key);
	
	private boolean valid = false;
	private int type = 0;
	private int regionId = 0;
	private int usages = 0;
	
	public void setKey(String key) {
		valid = false;
		nativeSetKey(key);
	}
	
	/**
	 * Called by the native code with the decoded content of a valid key.
	 */
	public void initialize(int type_, int regionId_, int usages_) {
		type = type_;
		regionId = regionId_;
		usages = usages_;
		valid = true;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public int getType() {
		return type;
	}
	
	public int getRegionId() {
		return regionId;
	}
	
	public int getUsages() {
		return usages;
	}
}
