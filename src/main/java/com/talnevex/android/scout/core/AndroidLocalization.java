package com.talnevex.android.scout.core;

/**
 * Loads the texts of the native code (tacho field titles, guidance texts) from a localization file.
 */
public class AndroidLocalization {
	
	private native void nativeLoad(String path);
	
	public AndroidLocalization(String path) {
		nativeLoad(path);
	}
}
